/*
 * Bridges installer callbacks to ComponentManager: progress is ignored, and any onFinished,
 * whatever its result or reload flag, counts readyLatch down so that ReadyWaitThread can continue.
 */
package com.baidu.bainuo.component.install;

import com.baidu.bainuo.component.download.ComponentInstaller;

final class InstallListener implements ComponentLoader.LoadListener {

	final ComponentManager manager;

	InstallListener(final ComponentManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onProgress(final String compId, final int type, final long current, final long length) {
	}

	@Override
	public final void onFinished(final String compId, final boolean reload, final ComponentInstaller.InstallResult result) {
		manager.readyLatch.countDown();
	}

}
