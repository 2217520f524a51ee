/*
 * Lets each hybrid container subscribe once to login status changes. execute registers a listener
 * with the account API that answers the same callback with fresh user info on every change. A
 * destroy hook on the container removes both the listener and its map entry. The listener map is
 * instance state, so the one-watch-per-container limit holds within one provider instance.
 */
package com.baidu.hybrid.bridge.account;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.api2.ComAccountApi;

import java.util.HashMap;

import org.json.JSONObject;

public class AccountWatchProvider extends AccountInfoProvider {
    /**
     * Created lazily on the first execute; holds one entry per container that is currently
     * watching.
     */
    private HashMap<HostContext, ComAccountApi.AccountStatusChangeListener> listenersByContainer;

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public void execute(final HostContext hybridContainer, JSONObject args,
            final ServiceCallback callback, Component comp, String action) {
        if (null == listenersByContainer) {
            listenersByContainer = new HashMap<HostContext, ComAccountApi.AccountStatusChangeListener>();
        }

        // A second watch from the same container fails at once and keeps the first listener.
        if (listenersByContainer.containsKey(hybridContainer)) {
            callback.onResult(ServiceResult.failure());
        } else {
            final ComAccountApi.AccountStatusChangeListener listener = new ComAccountApi.AccountStatusChangeListener() {
                @Override
                public void onLoginStatusChanged(boolean oldStatus, boolean newStatus) {
                    if (callback != null) {
                        callback.onResult(ServiceResult.success(buildUserInfo()));
                    }
                }
            };

            listenersByContainer.put(hybridContainer, listener);
            ComAPIManager.getComAPIManager().getAccountApi()
                    .addAccountStatusChangeListener(listener);

            // A null container gets no destroy hook, so its entry under the null key stays and
            // makes later null-container watches fail.
            if (hybridContainer != null) {
                hybridContainer.addLifecycleCallback(new HostContext.HostContextAdapter() {
                    @Override
                    public void onDestroy() {
                        ComAPIManager.getComAPIManager().getAccountApi()
                                .removeAccountStatusChangeListener(listener);
                        listenersByContainer.remove(hybridContainer);
                        super.onDestroy();
                    }
                });
            }
        }
    }
}
