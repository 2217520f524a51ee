/*
 * Defers one provider call: the name, JSON parameters and callback are fixed at construction and
 * passed unchanged to the container's callProvider when the Runnable runs.
 */
package com.baidu.bainuo.component.context.view;

import com.baidu.bainuo.component.provider.Service2;

import org.json.JSONObject;

final class ScriptCallTask implements Runnable {
    final HybridContainerView container;
    final String name;
    final JSONObject params;
    final Service2.ProviderCallback callback;

    ScriptCallTask(final HybridContainerView HybridContainerView, final String name, final JSONObject params, final Service2.ProviderCallback callback) {
        this.container = HybridContainerView;
        this.name = name;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The task keeps no state between runs, so running it twice issues the same call twice.
        this.container.callProvider(this.name, this.params, this.callback);
    }
}
