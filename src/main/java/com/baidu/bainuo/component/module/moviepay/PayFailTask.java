/*
 * Main-thread task for SDK status 3, reporting failure with code 1 through the handler's callback.
 */
package com.baidu.bainuo.component.module.moviepay;

class PayFailTask implements Runnable {

    final PayCallback parent;

    PayFailTask(PayCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.outer.reportFailure(this.parent.callback);
    }
}
