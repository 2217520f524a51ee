/*
 * GET action of the pre-request service, which serves requests through one lazily created
 * GetProvider per action instance. execute adds a GetDestroyListener to each new host context, so
 * destroying that context triggers release. It then passes the call to sendGet with the ABI-compat
 * flag true.
 */
package com.baidu.bainuo.component.provider.prehttp;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.context.HostContext.HostContextAdapter;
import com.baidu.bainuo.component.provider.Service2.ServiceCallback;
import com.baidu.bainuo.component.provider.lifecycle.GetProvider;
import com.baidu.bainuo.component.provider.lifecycle.MApiProvider;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * 本处的getAction，会委派到GetProvider
 */
public class PreHttpGetAction extends PreHttpBaseAction {
    protected MApiProvider delegate;

    /**
     * Weak keys let entries for discarded contexts disappear, and a hit means the context already
     * has a listener.
     */
    private WeakHashMap listeners = null;

    @Override
    protected MApiProvider createDelegate() {
        if (delegate == null) {
            delegate = new GetProvider();
        }
        return delegate;
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public void execute(HostContext ctx, JSONObject params, ServiceCallback callback,
            final Component component, String pageName) {
        // register listener.
        if (listeners == null) {
            listeners = new WeakHashMap();
        }

        if (ctx != null) {
            HostContextAdapter listener = (HostContextAdapter) listeners.get(ctx);
            WeakReference<HostContext> ref = new WeakReference<HostContext>(ctx);
            if (listener == null) {
                listener = new GetDestroyListener(this, ref);
                ctx.addLifecycleCallback(listener);
                listeners.put(ctx, listener);
            }
        }
        // A null context gets no listener; a null context together with a null callback is what
        // sendGet treats as a pre-request.
        sendGet(ctx, params, callback, true, component, pageName);
    }
}
