/*
 * Runnable that stores a query type, result code and payload at construction. When run, it hands
 * all three to fragment.onRetryPayloadResult, so that call happens on whichever thread runs it.
 */
package com.baidu.wallet.fastpay.ui;

class ChargeRetryRunnableWithPayload implements Runnable {
    final ChargeFragment fragment;
    final int queryType;
    final int code;
    final Object payload;

    ChargeRetryRunnableWithPayload(ChargeFragment instance, int queryType, int code, Object payload) {
        fragment = instance;
        this.queryType = queryType;
        this.code = code;
        this.payload = payload;
    }

    @Override
    public void run() {
        fragment.onRetryPayloadResult(queryType, code, payload);
    }
}
