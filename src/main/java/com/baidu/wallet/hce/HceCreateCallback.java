/*
 * Once both native libraries are ready, builds the manager's client through a static factory,
 * passing the application context and the manager itself.
 */
package com.baidu.wallet.hce;

class HceCreateCallback implements HceManager.LoadDoneListener {
	
	final HceManager manager;

	HceCreateCallback(HceManager manager) {
		this.manager = manager;
	}

	@Override
	public void onLoadDone() {
		this.manager.hceClient = com.gieseckedevrient.android.hceclient.e.a(this.manager.appContext, this.manager);
	}
}
