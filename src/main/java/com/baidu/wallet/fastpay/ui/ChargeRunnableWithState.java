package com.baidu.wallet.fastpay.ui;

import com.baidu.wallet.fastpay.sdk.FastPayController;

/**
 * Holds the arguments and Result for onStateResult, so the call can run later on whichever thread
 * runs this Runnable.
 */
class ChargeRunnableWithState implements Runnable {
    final ChargeFragment fragment;

    final int firstInt;

    final int secondInt;

    final FastPayController.Result state;

    ChargeRunnableWithState(ChargeFragment chargefragment , int i , int j , FastPayController.Result result) {
        fragment = chargefragment;
        firstInt = i;
        secondInt = j;
        state = result;
    }

    @Override
    public void run() {
        fragment.onStateResult(firstInt, secondInt, state);
    }
}
