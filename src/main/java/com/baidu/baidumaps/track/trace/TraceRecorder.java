package com.baidu.baidumaps.track.trace;

import android.content.Context;
import android.os.Bundle;

import com.baidu.baidumaps.track.page.TrackCollectMapPage;
import com.baidu.baidumaps.track.service.CustomTrackEvent;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import de.greenrobot.event.EventBus;

/**
 * Tracks one trace recording. It opens the collect page and then learns progress only from
 * CustomTrackEvent posts on EventBus, relaying them to a single listener.
 */
public class TraceRecorder {

	private String traceType = TraceConstants.noTraceRecorded;

	private TraceListener listener;

	private boolean recording = false;

	/**
	 * Opens the collect page with the type as record_source. recording stays false until the first
	 * event with what 7 arrives.
	 */
	public void startTrace(Context context, String traceType) {
		this.traceType = traceType;
		Bundle bundle = new Bundle();
		bundle.putString("record_source", traceType);
		TaskManagerFactory.getTaskManager().navigateTo(context,
				TrackCollectMapPage.class.getName(), bundle);
	}

	public void setListener(TraceListener listener) {
		this.listener = listener;
		// Registration happens here rather than in startTrace, so events reach this recorder only
		// after a listener has been set.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	public boolean isRecording() {
		return recording;
	}

	public boolean isRecordingType(String traceType) {
		return recording && this.traceType.equals(traceType);
	}

	public String getTraceType() {
		return traceType;
	}

	public void reset() {
		traceType = TraceConstants.noTraceRecorded;
		recording = false;
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Event 7 forwards progress and marks recording. Event 1 reports START, and event 3 reports
	 * STOP and then resets, which unregisters from EventBus. setListener must therefore be called
	 * again before later events are received.
	 */
	public void onEventMainThread(CustomTrackEvent event) {
		switch (event.what) {
		case 7:
			TraceInfo trackInfo = event.trackInfo;
			if (trackInfo != null && listener != null) {
				listener.onTraceInfo(trackInfo);
			}
			recording = true;
			break;
		case 1:
			if (listener != null) {
				listener.onStateChanged(TraceListener.TraceState.START);
			}
			break;
		case 3:
			if (listener != null) {
				listener.onStateChanged(TraceListener.TraceState.STOP);
			}
			reset();
			break;
		}
	}
}
