/*
 * Starts continuous location delivery for a page. It registers a WatchListener with the shared
 * service, records it per HostContext, and adds a PageDestroyListener that undoes both when the
 * page is destroyed. It only listens and never calls start() or refresh() itself.
 */
package com.baidu.bainuo.component.module.location;

import android.util.Log;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.module.location.base.LocationProviderBase;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.tuan.core.locationservice.LonLatListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <h3>监视当前位置</h3>
 * 一个页面只能调用一次watch
 * 
 */
public class WatchLocation extends LocationProviderBase {

    /**
     * store the strong references of listeners.
     */
    protected Map listeners;

    /**
     * A second call for the same page logs and returns without ever calling the callback. With a
     * null hostContext the listener is registered but not recorded, so each such call adds another
     * listener that nothing here removes.
     */
    @Override
    public void execute(HostContext hostContext, final JSONObject params, Service2.ServiceCallback callback,
            Component component, String tag) {

        // 如果上次请求在本页面再次被调用，直接返回
        if (null == listeners) {
            listeners = new HashMap();
        } else if (null != listeners.get(hostContext)) {
            Log.e(LOG_TAG, "One page can only call watchLocation() once!");
            return;
        }

        LonLatListener listener = new WatchListener(this, callback);
        if (hostContext != null) {
            listeners.put(hostContext, listener);

            hostContext.addLifecycleCallback(new PageDestroyListener(this, hostContext));
        }

        locationService.addLonLatListener(listener);
    }
}
