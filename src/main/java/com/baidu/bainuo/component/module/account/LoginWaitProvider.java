package com.baidu.bainuo.component.module.account;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;

import org.json.JSONObject;

/**
 * Start a login ui when user has not login, after login finished callback the function with user info.<br/>
 *
 */
public class LoginWaitProvider extends BaseAccountProvider {

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public void execute(final HostContext hostContext, final JSONObject args, final ServiceCallback callback,
            final Component component, final String serviceName) {
        if (loginListener != null) {
            accountManager.cancelLogin(loginListener);
        }

        loginListener = new LoginWaiter(this, callback);

        accountManager.login(loginListener);
    }

}
