package com.baidu.bainuo.component.module.moviepay;

class PayErrorTask implements Runnable {

    final PayCallback2 parent;

    PayErrorTask(PayCallback2 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.outer.reportFailure(parent.callback);
    }
}
