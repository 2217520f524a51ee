/*
 * Callback object passed to the client's a(...) call by InitThread; it holds a reference to that
 * thread.
 */
package com.baidu.wallet.hce;

class InitCallback implements com.gieseckedevrient.android.hceclient.d.b {

	final com.baidu.wallet.hce.HceManager.InitThread owner;

	InitCallback(com.baidu.wallet.hce.HceManager.InitThread initThread) {
		this.owner = initThread;
	}
}
