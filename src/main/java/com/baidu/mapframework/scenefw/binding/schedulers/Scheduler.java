/*
 * Abstract hook for running a Runnable somewhere; each subclass decides which thread.
 */
package com.baidu.mapframework.scenefw.binding.schedulers;

/**
 * Scheduler
 */
public abstract class Scheduler {
	public abstract void scheduleDirect(Runnable run);
}
