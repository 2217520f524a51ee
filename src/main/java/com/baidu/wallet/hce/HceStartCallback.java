/*
 * Once both libraries are ready, starts HcePushService, then gets or creates the manager's client
 * through getHceClient, and finally launches InitThread to initialize or start the client.
 */
package com.baidu.wallet.hce;

import android.content.Intent;

import com.gieseckedevrient.android.pushclient.HcePushService;

class HceStartCallback implements HceManager.LoadDoneListener {
	final HceManager manager;

	HceStartCallback(HceManager hceManager) {
		this.manager = hceManager;
	}

	@Override
	public void onLoadDone() {
		Intent intent = new Intent(this.manager.appContext, HcePushService.class);
		this.manager.appContext.startService(intent);
		this.manager.hceClient = this.manager.getHceClient();
		HceManager.InitThread initThread = this.manager.new InitThread();
		initThread.start();
	}
}
