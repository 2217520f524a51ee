/*
 * Main-thread task for status 0, reporting success with the PayCallback's orderId to its callback.
 */
package com.baidu.bainuo.component.module.moviepay;

class PaySuccessTask implements Runnable {

    final PayCallback parent;

    PaySuccessTask(PayCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.outer.reportSuccess(parent.orderId, parent.callback);
    }
}
