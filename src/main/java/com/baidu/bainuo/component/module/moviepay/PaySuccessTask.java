package com.baidu.bainuo.component.module.moviepay;

class PaySuccessTask implements Runnable {

    final PayCallback2 parent;

    PaySuccessTask(PayCallback2 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.outer.reportSuccess(parent.orderId, parent.callback);
    }
}
