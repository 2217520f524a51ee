/*
 * Holds a query type, code and payload and forwards them to fragment.onPayloadResult when run.
 * ChargeRetryRunnableWithPayload does the same through onRetryPayloadResult.
 */
package com.baidu.wallet.fastpay.ui;

class ChargeRunnableWithPayload implements Runnable {
    final int queryType;

    final int code;

    final Object payload;

    final ChargeFragment fragment;

    ChargeRunnableWithPayload(ChargeFragment chargeFragment, int queryType, int code, Object payload) {
        fragment = chargeFragment;
        this.queryType = queryType;
        this.code = code;
        this.payload = payload;
    }

    @Override
    public void run() {
        fragment.onPayloadResult(queryType, code, payload);
    }
}
