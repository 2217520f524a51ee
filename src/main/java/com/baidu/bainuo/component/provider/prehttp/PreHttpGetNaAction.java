/*
 * NA variant of the GET action. Its flow matches PreHttpGetAction, but it delegates to a lazily
 * created GetNAProvider and calls sendGet with the ABI-compat flag false. execute first adds a
 * GetNaDestroyListener to each host context not yet in listeners, so destroying that context
 * triggers release.
 */
package com.baidu.bainuo.component.provider.prehttp;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.context.HostContext.HostContextAdapter;
import com.baidu.bainuo.component.provider.Service2.ServiceCallback;
import com.baidu.bainuo.component.provider.lifecycle.GetNAProvider;
import com.baidu.bainuo.component.provider.lifecycle.MApiProvider;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * 本处的getNAAction，会委派到GetNAProvider
 */
public class PreHttpGetNaAction extends PreHttpBaseAction {
    protected MApiProvider delegate;

    private WeakHashMap listeners = null;

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public void execute(HostContext ctx, JSONObject params, ServiceCallback callback,
            final Component component, String pageName) {
        if (listeners == null) {
            listeners = new WeakHashMap();
        }

        if (ctx != null) {
            HostContextAdapter listener = (HostContextAdapter) listeners.get(ctx);
            WeakReference<HostContext> ref = new WeakReference<HostContext>(ctx);
            // Registered once per context; later calls with the same context find the stored
            // listener and add nothing.
            if (listener == null) {
                listener = new GetNaDestroyListener(this, ref);
                ctx.addLifecycleCallback(listener);
                listeners.put(ctx, listener);
            }
        }

        // A null context skips listener registration, and together with a null callback makes
        // sendGet treat this call as a pre-request.
        sendGet(ctx, params, callback, false, component, pageName);
    }

    @Override
    protected MApiProvider createDelegate() {
        if (delegate == null) {
            delegate = new GetNAProvider();
        }
        return delegate;
    }
}
