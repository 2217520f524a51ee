/*
 * Wraps a service registry so that the "account" entry in the component config follows the wrapped
 * getAccount and watchAccount services. The constructor and putService seed the stored account
 * from getAccount. They also subscribe to watchAccount with a callback that overwrites the entry
 * on each result. callService compares each successful getAccount result with the stored account
 * and replaces it only when login state, bduss or uid differ. parseAccount is shared with the
 * package's callbacks.
 */
package com.baidu.bainuo.component.provider.proxy;

import com.baidu.bainuo.component.config.UserInfo;
import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ForwardingServiceRegistry;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceRegistry;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.service.ServiceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A forwarding service registry wrapper that keeps the cached account info up to date.
 */
public class AccountProvider extends ForwardingServiceRegistry {

    /**
     * Create the wrapper that fetch account params from {@code source} service registry.
     *
     * @param source the source index that service will be fetched from
     */
    public AccountProvider(ServiceRegistry source) {

        super(source);

        // Seeds the stored account at construction when the source already offers getAccount.
        if (getService("getAccount") != null) {
            ServiceManager.getInstance().getCompConfig().put("account", getAccount());
        }

        if (getService("watchAccount") != null) {
            // save current user info with the following service callback
            super.executeService(null, "watchAccount", null, null, null, new AccountSaveCallback(this));
        }
    }

    @Override
    public void putService(String name, Service2 service2) {
        super.putService(name, service2);
        // Registering watchAccount or getAccount after construction repeats the subscription or
        // seeding that the constructor performs for services present at that time.
        if ("watchAccount".equals(name)) {
            super.executeService(null, "watchAccount", null, null, null, new AccountRefreshCallback(this));
        } else if ("getAccount".equals(name)) {
            ServiceManager.getInstance().getCompConfig().put("account", getAccount());
        }
    }

    public UserInfo getAccount() {

        // Goes to the delegate directly and skips this class's callService, so reading the account
        // here runs no change comparison.
        ServiceResult result = delegate.callService(null, "getAccount", null, null, null);
        UserInfo userInfo = parseAccount(result);
        return userInfo;
    }

    @Override
    public ServiceResult callService(HostContext context, String name, JSONObject param, Component request, String pageName) {

        ServiceResult result = super.callService(context, name, param, request, pageName);
        // Only successful getAccount results are compared; other names and failing codes pass
        // through unchanged.
        if ("getAccount".equals(name) && result.getCode() == 0) {
            UserInfo userInfo = parseAccount(result);
            final boolean changed;
            if (userInfo == null) {
                changed = false;
            } else {
                UserInfo selfUserInfo = ServiceManager.getInstance().getCompConfig().getAccount();
                // A null bduss or uid in the new result compares as an empty string. For example,
                // the same login flag and bduss with a stored uid "2" and a returned uid "1"
                // counts as changed.
                changed = !(userInfo.isLogin == selfUserInfo.isLogin
                        && (userInfo.bduss != null ? userInfo.bduss : "").equals(selfUserInfo.bduss)
                        && (userInfo.uid != null ? userInfo.uid : "").equals(selfUserInfo.uid));
            }

            if (changed) {
                ServiceManager.getInstance().getCompConfig().put("account", userInfo);
            }
        }

        return result;
    }

    static UserInfo parseAccount(ServiceResult result) {

        UserInfo userInfo = null;

        try {
            // The data may already be a UserInfo; otherwise the JSON form is read, with data as a
            // nested object or as a string holding JSON, and a JSON parse failure yields null.
            if (UserInfo.class.isInstance(result.getData())) {
                userInfo = (UserInfo) result.getData();
            } else {

                final JSONObject jsonObject = result.toJson();
                JSONObject data = jsonObject.optJSONObject("data");

                if (data == null) {
                    data = new JSONObject(jsonObject.optString("data"));
                }

                userInfo = new UserInfo(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return userInfo;
    }
}
