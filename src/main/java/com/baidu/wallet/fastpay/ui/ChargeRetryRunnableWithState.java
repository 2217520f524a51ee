package com.baidu.wallet.fastpay.ui;

import com.baidu.wallet.fastpay.sdk.FastPayController;

/**
 * Holds the arguments and Result for onRetryStateResult, so the retry call can run later on
 * whichever thread runs this Runnable.
 */
class ChargeRetryRunnableWithState implements Runnable {
    final ChargeFragment fragment;
    final int firstInt;
    final int secondInt;
    final FastPayController.Result state;

    ChargeRetryRunnableWithState(ChargeFragment instance, int i, int j, FastPayController.Result result) {
        this.fragment = instance;
        this.firstInt = i;
        this.secondInt = j;
        this.state = result;
    }

    @Override
    public void run() {
        fragment.onRetryStateResult(firstInt, secondInt, state);
    }
}
