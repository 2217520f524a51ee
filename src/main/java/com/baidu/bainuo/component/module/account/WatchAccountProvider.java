/*
 * Registers one AccountWatcher per HostContext with the shared session, so the caller's callback
 * fires on every later login or logout. The watchers map records which contexts already watch. A
 * WatchRemovalTask tied to the context's lifecycle removes and unregisters the watcher when that
 * context is destroyed.
 */
package com.baidu.bainuo.component.module.account;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.tuan.core.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Watch account state, whatever login or logout triggers the callback.<br/>
 *
 */
public class WatchAccountProvider extends BaseAccountProvider {

    // context => watcher
    /**
     * 
     * @Field:@watchers
     *            每个页面或者每个页面的共享Context/HostContext 只能添加一个 AccountListener <br/>
     *            如果试图添加第二个，会返回失败。如果确实需要添加多个，通过AccountSession的底层接口去处理
     */
    Map watchers;

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public void execute(final HostContext hostContext, final JSONObject args, final ServiceCallback callback,
            final Component component, final String serviceName) {
        // The map is created on first use. A context already present gets ERROR_ALREADY_WATCHING,
        // and nothing new is registered.
        if (watchers == null) {
            watchers = new HashMap();
        } else if (watchers.get(hostContext) != null) {
            Log.e(TAG, "One page can only call watchAccount() once!");
            callback.onResult(ServiceResult.create(ERROR_ALREADY_WATCHING, "One page can only call watchAccount() once!"));
            return;
        }
        AccountWatcher watcher = new AccountWatcher(this, callback);
        // A null context is not put in the map, so it skips the duplicate check on later calls and
        // gets no removal task.
        if (hostContext != null) {
            watchers.put(hostContext, watcher);
            hostContext.addLifecycleCallback(new WatchRemovalTask(this, hostContext));
        }
        accountManager.addWatcher(watcher);
    }

}
