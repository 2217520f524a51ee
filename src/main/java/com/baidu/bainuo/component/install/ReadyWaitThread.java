/*
 * Blocks until the manager's readyLatch opens, then clears the loader's listener; if the thread is
 * interrupted first, the listener is never cleared.
 */
package com.baidu.bainuo.component.install;

final class ReadyWaitThread extends Thread {

	final ComponentManager manager;

	ReadyWaitThread(final ComponentManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		try {
			manager.readyLatch.await();
			manager.loader.setLoadListener(null);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
