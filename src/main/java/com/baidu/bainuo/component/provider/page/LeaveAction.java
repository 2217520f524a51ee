/*
 * Handles a page's "leave" request by attaching at most one LeaveListener per host context. That
 * listener reports success later, when the user presses back or the page hides.
 */
package com.baidu.bainuo.component.provider.page;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.context.LifecycleCallbacks;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;

import java.util.WeakHashMap;

import org.json.JSONObject;

public class LeaveAction extends Service2 {

    WeakHashMap listenersByContext = new WeakHashMap();

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public void execute(HostContext context, JSONObject args, ServiceCallback callback,
            Component service, String action) {
        // A context that already has a pending listener is ignored, so a repeated call keeps the
        // first callback until onStart clears the entry.
        if ((LifecycleCallbacks) listenersByContext.get(context) == null && context != null) {
            LeaveListener listener = new LeaveListener(this, callback, context);
            context.addLifecycleCallback(listener);
            listenersByContext.put(context, listener);
        }
    }

}
