/*
 * Runnable queued by HybridContainerView when addActivityResultListener is called before attach;
 * run() replays the call, which then hands the listener to the view context's sendEvent.
 */
package com.baidu.bainuo.component.context.view;

import com.baidu.bainuo.component.context.ActivityResultListener;

final class DeferredEventTask implements Runnable {

    final HybridContainerView container;
    final ActivityResultListener event;

    DeferredEventTask(HybridContainerView container, ActivityResultListener event) {
        this.container = container;
        this.event = event;
    }

    @Override
    public final void run() {
        container.addActivityResultListener(event);
    }
}
