/*
 * Sends a GET request from a component through the parent class's non-context-scoped (NA) path.
 * Before sending, it registers a release listener on the host context, once per host. When that
 * context is destroyed, the listener makes the provider abort and forget all requests recorded for
 * it.
 */
package com.baidu.bainuo.component.provider.lifecycle;

import com.baidu.bainuo.component.context.ComponentContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ProviderAction;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * mapi 的 get请求，无context生命周期
 */
public class GetNAProvider extends MApiProvider {


    /**
     * Weak keys on the host context, so this map does not keep a context alive. It stays null
     * until the first execute creates it.
     */
    private WeakHashMap releaseListeners = null;

    @Override
    public boolean isAsync() {
        return true;
    }


    @Override
    public void execute(ComponentContext host, JSONObject params, ProviderAction.Callback callback,
            Component component, String page) {
        if (null == releaseListeners) {
            releaseListeners = new WeakHashMap();
        }
        // 当绑定过，不再绑定
        ComponentContext.LifecycleListener listener = (ComponentContext.LifecycleListener) releaseListeners
                .get(host);

        WeakReference contextRef = new WeakReference(host);
        // A listener is added only the first time this provider instance sees a host. On later
        // calls the earlier registration is kept, and the WeakReference built above is discarded
        // unused.
        if (listener == null) {
            GetNAReleaseListener releaseListener = new GetNAReleaseListener(this, contextRef);
            host.addLifecycleListener(releaseListener);
            releaseListeners.put(host, releaseListener);
        }
        // false stores the request in the NA maps and sends it with the service from
        // createService. It also makes sendGet append compId and compV to the URL.
        sendGet(host, params, callback, false, component, page);

    }
}
