package com.baidu.wallet.fastpay.ui;

/**
 * Holds the arguments for onPayloadResult, so the call can run later on whichever thread runs this
 * Runnable.
 */
class ChargeRunnableWithPayload implements Runnable {
    final int firstInt;

    final int secondInt;

    final Object payload;

    final ChargeFragment fragment;

    ChargeRunnableWithPayload(ChargeFragment chargefragment, int i, int j, Object obj) {
        fragment = chargefragment;
        firstInt = i;
        secondInt = j;
        payload = obj;
    }

    @Override
    public void run() {
        fragment.onPayloadResult(firstInt, secondInt, payload);
    }
}
