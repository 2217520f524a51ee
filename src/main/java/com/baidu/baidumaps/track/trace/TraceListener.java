package com.baidu.baidumaps.track.trace;

/**
 * Callback for recording state changes and progress updates.
 */
public interface TraceListener {

	static enum TraceState {
		START, STOP
	}

	public void onStateChanged(TraceState state);

	public void onTraceInfo(TraceInfo info);
}
