/*
 * Main-thread task sending the cancel result, code -1, through its PayCallback's handler and
 * callback.
 */
package com.baidu.bainuo.component.module.moviepay;

class PayCancelTask implements Runnable {

    final PayCallback parent;

    PayCancelTask(PayCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.outer.reportCancel(this.parent.callback);
    }
}
