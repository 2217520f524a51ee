/*
 * POST action of the pre-request service, which sends through one lazily created PostProvider per
 * action instance. execute adds a PostDestroyListener to each host context it has not seen, so
 * that context's destruction triggers release. It then hands the call to sendPost with the
 * ABI-compat flag true.
 */
package com.baidu.bainuo.component.provider.prehttp;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.context.HostContext.HostContextAdapter;
import com.baidu.bainuo.component.provider.Service2.ServiceCallback;
import com.baidu.bainuo.component.provider.lifecycle.MApiProvider;
import com.baidu.bainuo.component.provider.lifecycle.PostProvider;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * 本处的postAction，会委派到PostProvider
 */
public class PreHttpPostAction extends PreHttpBaseAction {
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
            // Only the first call for a context registers a listener; the weak-keyed map lets
            // entries for discarded contexts drop out.
            if (listener == null) {
                listener = new PostDestroyListener(this, ref);
                ctx.addLifecycleCallback(listener);
                listeners.put(ctx, listener);
            }
        }

        // With a null context no listener is added, and a null callback as well makes sendPost
        // treat the call as a pre-request.
        sendPost(ctx, params, callback, true, component, pageName);
    }

    @Override
    protected MApiProvider createDelegate() {
        if (delegate == null) {
            delegate = new PostProvider();
        }
        return delegate;
    }
}
