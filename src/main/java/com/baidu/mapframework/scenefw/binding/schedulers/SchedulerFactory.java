/*
 * Hands out two shared schedulers: one that runs tasks on a single background daemon thread, and
 * one that posts them to the Android main looper.
 */
package com.baidu.mapframework.scenefw.binding.schedulers;

/**
 * SchedulerFactory
 * 
 */
public final class SchedulerFactory {
	/**
	 * Both schedulers are created once, when the class loads, so every caller gets the same
	 * instance.
	 */
	static final Scheduler threadScheduler = new ThreadScheduler();
	static final Scheduler mainScheduler = new UIScheduler();

	/**
	 * @return 后台线程调度器
	 */
	public static Scheduler thread() {
		return threadScheduler;
	}

	/**
	 * @return 主线程调度器
	 */
	public static Scheduler main() {
		return mainScheduler;
	}
}
