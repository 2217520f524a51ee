/*
 * Runs each task later on the Android main thread by posting it to a Handler bound to the main
 * looper.
 */
package com.baidu.mapframework.scenefw.binding.schedulers;

import android.os.Handler;
import android.os.Looper;

/**
 * UIScheduler
 * 
 */
public final class UIScheduler extends Scheduler {
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void scheduleDirect(Runnable run) {
		handler.post(run);
	}
}
