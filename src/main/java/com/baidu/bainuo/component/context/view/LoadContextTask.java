/*
 * Holds a container and a LifecycleCallbacks value, and when run hands that value to the
 * container's loadContext on the thread that executes this Runnable.
 */
package com.baidu.bainuo.component.context.view;

import com.baidu.bainuo.component.context.LifecycleCallbacks;

final class LoadContextTask implements Runnable {
    final HybridContainerView container;
    final LifecycleCallbacks context;

    LoadContextTask(final HybridContainerView HybridContainerView, final LifecycleCallbacks context) {
        this.container = HybridContainerView;
        this.context = context;
    }

    @Override
    public final void run() {
        this.container.loadContext(this.context);
    }
}
