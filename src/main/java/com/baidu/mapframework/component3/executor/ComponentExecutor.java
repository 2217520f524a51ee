/*
 * Abstract base for objects that act on one component descriptor within an Android context.
 * Subclasses implement install, start, stop and building the ComRuntime result, and any of these
 * may fail with ComLoadException. The context and descriptor are fixed at construction and exposed
 * to subclasses only.
 */
package com.baidu.mapframework.component3.executor;

import android.content.Context;

import com.baidu.mapframework.component3.runtime.ComDescriptor;
import com.baidu.mapframework.component3.runtime.ComRuntime;
import com.baidu.mapframework.component3.runtime.exception.ComLoadException;

import org.jetbrains.annotations.NotNull;

public abstract class ComponentExecutor {

	private final ComDescriptor component;
	private final Context context;

	/**
	 * ComponentExecutorFactory finds subclasses' constructors by reflection with exactly this
	 * (Context, ComDescriptor) signature, so each subclass must declare a public one.
	 */
	public ComponentExecutor(@NotNull Context context, @NotNull ComDescriptor component){
		this.context = context;
		this.component = component;
	}

	protected ComDescriptor getComponent() {
		return component;
	}

	protected Context getContext(){
        return context;
	}

	public abstract boolean install() throws ComLoadException;
	public abstract void start() throws ComLoadException;
	public abstract void stop() throws ComLoadException;
	public abstract ComRuntime createResult() throws ComLoadException;
}
