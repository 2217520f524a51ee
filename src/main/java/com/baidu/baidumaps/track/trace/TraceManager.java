package com.baidu.baidumaps.track.trace;

import android.content.Context;

/**
 * Lazily created singleton that forwards every call to one TraceRecorder, so all callers share a
 * single recording state, trace type and listener. stop maps to the recorder's reset.
 */
public class TraceManager {

	private TraceRecorder recorder = null;

	private static TraceManager instance = null;

	private TraceManager() {
		recorder = new TraceRecorder();
	}

	public static TraceManager getInstance() {
		if (instance == null) {
			instance = new TraceManager();
		}
		return instance;
	}

	public void startTrace(Context context, String traceType) {
		recorder.startTrace(context, traceType);
	}

	public void setListener(TraceListener listener) {
		recorder.setListener(listener);
	}

	public boolean isRecording() {
		return recorder.isRecording();
	}

	public boolean isRecordingType(String traceType) {
		return recorder.isRecordingType(traceType);
	}

	public String getTraceType() {
		return recorder.getTraceType();
	}

	public void stop() {
		recorder.reset();
	}
}
