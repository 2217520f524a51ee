package com.baidu.mapframework.api2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.android.lbspay.BaiduLBSPay;
import com.baidu.android.lbspay.LBSPayBack;
import com.baidu.baidumaps.component.ComponentInfo;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.component2.ComException;
import com.baidu.mapframework.componentimpl.PlatformApiImpl;
import com.baidu.mapframework.componentimpl.SystemApiImpl;
import com.baidu.sapi2.ui.activity.LoginActivity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;

/**
 * Hands components the host's APIs: platform, system, account, payment and the long-lived push
 * connection. Payment goes to the aggregate-pay cashier (which leaves every payment unpaid).
 * Sign-in from a component opens the sign-in screen when the user is not signed in yet.
 */
public class ComAPIManager {
    private static final ComAPIManager INSTANCE = new ComAPIManager();

    private ComPlatformApi platformApi;
    private ComSystemApi systemApi;
    private final Map<Integer, LongLinkApi> longLinkApis = new ConcurrentHashMap<Integer, LongLinkApi>();

    private final List<ComAccountApi.AccountStatusChangeListener> listeners =
            new CopyOnWriteArrayList<ComAccountApi.AccountStatusChangeListener>();

    private final ComAccountApi accountApi = new ComAccountApi() {
        @Override
        public void goToLogin(boolean needLogin, LoginCallback callback) {
            if (callback == null) {
                return;
            }
            AccountManager2 account = AccountManager2.getInstance();
            if (account.isLogin()) {
                LoginResponse response = new LoginResponse();
                response.uid = account.getUid();
                response.bduss = account.getBduss();
                response.displayName = account.getDisplayName();
                callback.onSuccess(response);
            } else if (needLogin && TaskManagerFactory.getTaskManager().getContainerActivity() != null) {
                // The sign-in screen posts a ComponentInfo named by its "target" extra when it closes.
                EventBus.getDefault().register(new LoginWaiter(this, callback));
                Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
                activity.startActivity(new Intent(activity, LoginActivity.class).putExtra("target", LoginWaiter.TARGET));
            } else {
                callback.onError(-1, "not signed in", null);
            }
        }

        @Override
        public void addAccountStatusChangeListener(AccountStatusChangeListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeAccountStatusChangeListener(AccountStatusChangeListener listener) {
            listeners.remove(listener);
        }
    };

    /**
     * Waits for the sign-in screen opened by goToLogin to close, then answers its caller once.
     */
    public static class LoginWaiter {
        static final String TARGET = "ComAPIManager.login";
        private final ComAccountApi accountApi;
        private final LoginCallback callback;

        LoginWaiter(ComAccountApi accountApi, LoginCallback callback) {
            this.accountApi = accountApi;
            this.callback = callback;
        }

        public void onEventMainThread(ComponentInfo info) {
            if (TARGET.equals(info.name)) {
                EventBus.getDefault().unregister(this);
                accountApi.goToLogin(false, callback);
            }
        }
    }

    private final ComPayApi payApi = new ComPayApi() {
        @Override
        public void requestPay(Map<String, String> params, final PayCallback callback) {
            // The aggregate-pay cashier reports its status (0 paid ... 3 failed) the way PayCallback counts.
            BaiduLBSPay.getInstance().doPolymerPay(TaskManagerFactory.getTaskManager().getContainerActivity(),
                    new LBSPayBack() {
                        @Override
                        public void onPayResult(int status, String message) {
                            if (callback != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("message", message);
                                callback.onPayStatusChanged(status, bundle);
                            }
                        }
                    }, params);
        }
    };

    /**
     * Keeps the receivers of one module of the push connection; the connection itself is not
     * part of this build, so nothing arrives.
     */
    private static class LongLinkApi implements ComLongLinkApi {
        private final List<ComLongLinkDataCallback> callbacks = new CopyOnWriteArrayList<ComLongLinkDataCallback>();

        @Override
        public boolean register(ComLongLinkDataCallback callback) {
            if (callback == null) {
                return false;
            }
            callbacks.add(callback);
            return true;
        }
    }

    private ComAPIManager() {
    }

    public static ComAPIManager getComAPIManager() {
        return INSTANCE;
    }

    public synchronized ComPlatformApi getPlatformApi() {
        if (platformApi == null) {
            platformApi = new PlatformApiImpl();
        }
        return platformApi;
    }

    public synchronized ComSystemApi getSystemAPI() {
        if (systemApi == null) {
            systemApi = new SystemApiImpl();
        }
        return systemApi;
    }

    public ComAccountApi getAccountApi() {
        return accountApi;
    }

    /**
     * Tells the components' account listeners that the user signed in or out.
     */
    public void notifyLoginStatusChanged(boolean oldStatus, boolean newStatus) {
        for (ComAccountApi.AccountStatusChangeListener listener : listeners) {
            listener.onLoginStatusChanged(oldStatus, newStatus);
        }
    }

    public ComPayApi getPayAPI() {
        return payApi;
    }

    /**
     * The push connection of module moduleId.
     */
    public synchronized ComLongLinkApi getLongLinkApi(int moduleId) throws ComException {
        LongLinkApi api = longLinkApis.get(moduleId);
        if (api == null) {
            api = new LongLinkApi();
            longLinkApis.put(moduleId, api);
        }
        return api;
    }
}
