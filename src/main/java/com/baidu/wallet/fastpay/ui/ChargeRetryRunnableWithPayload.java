package com.baidu.wallet.fastpay.ui;

/**
 * Holds the arguments for onRetryPayloadResult, so the call can run later on whichever thread runs
 * this Runnable.
 */
class ChargeRetryRunnableWithPayload implements Runnable {
    final ChargeFragment fragment;
    final int firstInt;
    final int secondInt;
    final Object payload;

    ChargeRetryRunnableWithPayload(ChargeFragment instance, int i, int j, Object obj) {
        fragment = instance;
        firstInt = i;
        secondInt = j;
        payload = obj;
    }

    @Override
    public void run() {
        fragment.onRetryPayloadResult(firstInt, secondInt, payload);
    }
}
