/*
 * Defers one call to the container's startIntent with a fixed intent, so the launch happens
 * wherever this Runnable is executed.
 */
package com.baidu.bainuo.component.context.view;

import android.content.Intent;

final class IntentTask implements Runnable {
    final HybridContainerView container;
    final Intent intent;

    IntentTask(final HybridContainerView HybridContainerView, final Intent intent) {
        this.container = HybridContainerView;
        this.intent = intent;
    }

    @Override
    public final void run() {
        this.container.startIntent(this.intent);
    }
}
