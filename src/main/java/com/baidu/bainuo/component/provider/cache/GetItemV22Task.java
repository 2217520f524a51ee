/*
 * Pool job that hands its stored args, callback and component to the provider's fetchValue.
 * Because fetchValue is overridable, a task built by GetItemV27Provider runs the 2.7 lookup.
 */
package com.baidu.bainuo.component.provider.cache;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;

import org.json.JSONObject;

final class GetItemV22Task implements Runnable {

    final GetItemV22Provider provider;
    final JSONObject args;
    final Service2.ServiceCallback callback;
    final Component component;

    GetItemV22Task(GetItemV22Provider provider, JSONObject args, Service2.ServiceCallback callback, Component component) {
        this.provider = provider;
        this.args = args;
        this.callback = callback;
        this.component = component;
    }

    @Override
    public final void run() {
        provider.fetchValue(args, callback, component);
    }
}
