/*
 * Runnable that HybridContainerView queues when addLifecycleCallback is called before attach;
 * run() replays that call, which once attached passes the callback to the view context's
 * sendAction.
 */
package com.baidu.bainuo.component.context.view;

import com.baidu.bainuo.component.context.LifecycleCallbacks;

final class DeferredActionTask implements Runnable {

    final HybridContainerView container;
    final LifecycleCallbacks action;

    DeferredActionTask(HybridContainerView container, LifecycleCallbacks action) {
        this.container = container;
        this.action = action;
    }

    @Override
    public final void run() {
        container.addLifecycleCallback(action);
    }
}
