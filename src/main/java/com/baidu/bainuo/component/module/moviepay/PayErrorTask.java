/*
 * Main-thread task for statuses PayCallback does not list, reporting them as failure with code 1.
 */
package com.baidu.bainuo.component.module.moviepay;

class PayErrorTask implements Runnable {

    final PayCallback parent;

    PayErrorTask(PayCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.outer.reportFailure(parent.callback);
    }
}
