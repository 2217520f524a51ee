/*
 * Runs submitted tasks one at a time on the single daemon worker thread of a scheduled pool.
 */
package com.baidu.mapframework.scenefw.binding.schedulers;

import android.support.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * ThreadScheduler
 * 
 */
public final class ThreadScheduler extends Scheduler {
	private static final String TAG = "ThreadScheduler";
	private final ScheduledExecutorService executor = create(new ThreadFactory() {

		@Override
		public Thread newThread(@NonNull Runnable r) {
			Thread thread = new Thread(r);
			// The worker is a daemon thread, so a queued or running task does not keep the process
			// alive.
			thread.setDaemon(true);
			thread.setPriority(Thread.NORM_PRIORITY);
			return thread;
		}
	});

	/**
	 * @param threadFactory
	 * @return 单线程的调度线程池
	 */
	public ScheduledExecutorService create(ThreadFactory threadFactory) {
		// Core size 1 means tasks queue up and run one after another on the same thread.
		return Executors.newScheduledThreadPool(1, threadFactory);
	}

	@Override
	public void scheduleDirect(Runnable run) {
		// submit wraps the task in a Future that is dropped here, so an exception thrown by run is
		// held in that Future and not rethrown.
		executor.submit(run);
	}
}
