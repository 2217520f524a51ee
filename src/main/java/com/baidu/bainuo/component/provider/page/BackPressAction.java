/*
 * Registers one back-press listener per host context and remembers it in a weak map, so a repeated
 * call only swaps in the newest callback instead of adding another lifecycle listener.
 */
package com.baidu.bainuo.component.provider.page;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;

import java.util.WeakHashMap;

import org.json.JSONObject;

public class BackPressAction extends Service2 {

    static final String TAG = BackPressAction.class.getName();
    /**
     * Keys are held weakly, so an entry goes away once its host context is no longer referenced
     * elsewhere; the map is created on the first call.
     */
    private WeakHashMap callbacks;

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public void execute(HostContext context, JSONObject args, ServiceCallback callback, Component component, String invokeTime) {
        if (callbacks == null) {
            this.callbacks = new WeakHashMap();
        }

        BackPressListener backListener = (BackPressListener) callbacks.get(context);
        if (backListener == null) {
            backListener = new HtmlBackListener(this, callback);
            this.callbacks.put(context, backListener);
            context.addLifecycleCallback(backListener);
        } else {
            backListener.callback = callback;
        }
    }

    /**
     * Inner, non-static class, so subclasses must be built through an enclosing BackPressAction
     * instance.
     */
    class BackPressListener extends HostContext.HostContextAdapter {
        ServiceCallback callback;

        BackPressListener(ServiceCallback callback) {
            this.callback = callback;
        }
    }
}
