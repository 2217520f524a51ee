/*
 * Captures a query type, result code and FastPayController.Result at construction. When run, it
 * passes them unchanged to fragment.onRetryStateResult, on whichever thread executes the Runnable.
 */
package com.baidu.wallet.fastpay.ui;

import com.baidu.wallet.fastpay.sdk.FastPayController;

class ChargeRetryRunnableWithState implements Runnable {
    final ChargeFragment fragment;
    final int queryType;
    final int code;
    final FastPayController.Result state;

    ChargeRetryRunnableWithState(ChargeFragment instance, int queryType, int code, FastPayController.Result result) {
        this.fragment = instance;
        this.queryType = queryType;
        this.code = code;
        this.state = result;
    }

    @Override
    public void run() {
        fragment.onRetryStateResult(queryType, code, state);
    }
}
