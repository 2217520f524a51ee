/*
 * Forwards the stored query type, code and FastPayController.Result to fragment.onStateResult when
 * run, so the result is handled on whichever thread executes it. ChargeRetryRunnableWithState does
 * the same through onRetryStateResult.
 */
package com.baidu.wallet.fastpay.ui;

import com.baidu.wallet.fastpay.sdk.FastPayController;

class ChargeRunnableWithState implements Runnable {
    final ChargeFragment fragment;

    final int queryType;

    final int code;

    final FastPayController.Result state;

    ChargeRunnableWithState(ChargeFragment chargeFragment , int queryType , int code , FastPayController.Result result) {
        fragment = chargeFragment;
        this.queryType = queryType;
        this.code = code;
        state = result;
    }

    @Override
    public void run() {
        fragment.onStateResult(queryType, code, state);
    }
}
