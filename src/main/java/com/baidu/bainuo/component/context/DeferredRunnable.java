/*
 * Runnable wrapper that calls the given fragment's runPendingTask each time it runs.
 */
package com.baidu.bainuo.component.context;

final class DeferredRunnable implements Runnable {
	final CompWebFragment frag;

	DeferredRunnable(CompWebFragment host) {
		frag = host;
	}

	@Override
	public final void run() {
		frag.runPendingTask();
	}
}
