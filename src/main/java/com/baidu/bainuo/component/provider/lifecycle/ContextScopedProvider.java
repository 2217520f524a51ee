/*
 * Asynchronous request provider that ties its work to the calling host context. On the first call
 * from each context it attaches one ContextReleaseListener and records it in the map. It then
 * sends every call on through sendPost.
 */
package com.baidu.bainuo.component.provider.lifecycle;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class ContextScopedProvider extends MApiProvider {

    /**
     * Created on first execute; its weak keys let a destroyed context be collected without an
     * explicit removal here.
     */
    private WeakHashMap callbacks2 = null;

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public void execute(HostContext processUnit, JSONObject args, Service2.ServiceCallback callback,
                        Component environment, String providerIdentity) {
        if (callbacks2 == null) {
            callbacks2 = new WeakHashMap();
        }

        HostContext.HostContextAdapter listener = (HostContext.HostContextAdapter) callbacks2.get(processUnit);
        // A new weak reference is built on each call but kept only when a listener is created.
        WeakReference<HostContext> contextRef = new WeakReference<HostContext>(processUnit);
        if (listener == null) {
            listener = new ContextReleaseListener(this, contextRef);
            processUnit.addLifecycleCallback(listener);
            callbacks2.put(processUnit, listener);
        }

        sendPost(processUnit, args, callback, false, environment, providerIdentity);
    }
}
