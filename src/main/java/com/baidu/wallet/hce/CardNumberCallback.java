/*
 * Once both native libraries are ready, stores the requested card number on the manager and starts
 * card setup on a new thread.
 */
package com.baidu.wallet.hce;

class CardNumberCallback implements HceManager.LoadDoneListener {
	final String cardNumber;
	final HceManager manager;

	CardNumberCallback(HceManager hceManager, String cardNumber) {
		this.manager = hceManager;
		this.cardNumber = cardNumber;
	}

	@Override
	public void onLoadDone() {
		this.manager.cardNumber = cardNumber;
		this.manager.new CardInitThread().start();
	}

}
