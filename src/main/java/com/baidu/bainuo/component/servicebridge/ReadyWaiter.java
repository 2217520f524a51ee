/*
 * Blocks the calling thread once, for at most 300 ms, on the bridge's ready flag. setReady's
 * notifyAll on the same monitor ends the wait early.
 */
package com.baidu.bainuo.component.servicebridge;

import com.baidu.bainuo.component.servicebridge.call.RemoteCaller;

class ReadyWaiter implements RemoteCaller.VoidCallable {


    final ProcessServiceManager owner;

    ReadyWaiter(final ProcessServiceManager bridge) {
        owner = bridge;
    }

    @Override
    public void call() throws InterruptedException {
        synchronized (owner.bridge.ready) {
            if (!owner.bridge.ready.get()) {
                owner.bridge.ready.wait(300);
            }
        }
    }
}
