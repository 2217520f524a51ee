/*
 * Captures a container, an intent and a request code so that the container's startIntentForResult
 * call runs later, on whatever thread executes this Runnable.
 */
package com.baidu.bainuo.component.context.view;

import android.content.Intent;

final class IntentResultTask implements Runnable {
    final HybridContainerView container;
    final Intent intent;
    final int requestCode;

    IntentResultTask(final HybridContainerView HybridContainerView, final Intent intent, final int requestCode) {
        this.container = HybridContainerView;
        this.intent = intent;
        this.requestCode = requestCode;
    }

    @Override
    public final void run() {
        // Each run repeats the same launch with the same captured intent and request code.
        this.container.startIntentForResult(this.intent, this.requestCode);
    }
}
