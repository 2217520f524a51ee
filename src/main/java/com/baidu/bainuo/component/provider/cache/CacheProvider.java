/*
 * Registry for the cache services setItem, getItem and removeItem, filled only when ServiceManager
 * already holds a cache. Both service entry points attach one CacheCloseListener to the calling
 * host context, then delegate to the base registry. The listenerRegistered flag is shared with
 * that listener: it is set here on attach and cleared in the listener's onStart, so the next call
 * attaches it again.
 */
package com.baidu.bainuo.component.provider.cache;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.context.LifecycleCallbacks;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceRegistry;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.service.ServiceManager;

import org.json.JSONObject;

public class CacheProvider extends ServiceRegistry {

    private static final String TAG = CacheProvider.class.getSimpleName();

    /**
     * Package-visible so CacheCloseListener can reset it after it starts closing the cache.
     */
    boolean listenerRegistered;
    private LifecycleCallbacks lifecycleListener = new CacheCloseListener(this);

    /**
     * When there is no cache at construction time, none of the cache service names are registered
     * here.
     */
    public CacheProvider() {
        if (ServiceManager.getInstance().getCacheProvider() != null) {
            registerClass("setItem", SetItemProvider.class);
            registerClass("getItem", GetItemProvider.class);
            // getItem also gets handlers keyed by versions 2.2 and 2.7, alongside the class
            // registered as the default getItem.
            addVersionedService("getItem", new GetItemV22Provider(), "2.2");
            addVersionedService("getItem", new GetItemV27Provider(), "2.7");
            registerClass("removeItem", RemoveItemProvider.class);
        }
    }

    @Override
    public void executeService(HostContext processUnit, String provider,
                               JSONObject args, Component environment, String providerIdentity,
                               Service2.ServiceCallback callback) {
        // Attach the close listener at most once until it fires; callService repeats the same
        // check.
        if (!listenerRegistered) {
            listenerRegistered = true;
            processUnit.addLifecycleCallback(lifecycleListener);
        }
        super.executeService(processUnit, provider, args, environment, providerIdentity, callback);
    }

    @Override
    public ServiceResult callService(HostContext processUnit, String provider,
                                     JSONObject args, Component environment, String providerIdentity) {
        if (!listenerRegistered) {
            listenerRegistered = true;
            processUnit.addLifecycleCallback(lifecycleListener);
        }
        return super.callService(processUnit, provider, args, environment, providerIdentity);
    }

}
