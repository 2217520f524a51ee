/*
 * Fetches the user's info from the server through the SAPI account service, passing the cached
 * BDUSS of the current session; UserInfoCallback turns the reply into the result. When the session
 * is not logged in, it answers ERROR_NOT_LOGGED_IN at once without making a request.
 */
package com.baidu.bainuo.component.module.account;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.sapi2.SapiAccountManager;

import org.json.JSONObject;

/**
 * Get user info from server.<br/>
 *
 */
public class UserInfoProvider extends BaseAccountProvider {

    @Override
    public void execute(final HostContext hostContext, final JSONObject args, final ServiceCallback callback, final Component component,
            final String serviceName) {
        if (accountManager.isLogin2()) {
            SapiAccountManager.getInstance().getAccountService()
                    .getUserInfo(new UserInfoCallback(this, callback), accountManager.getCachedAccountInfo().bduss);
        } else {
            callback.onResult(ServiceResult.create(ERROR_NOT_LOGGED_IN, "not login"));
        }
    }

}
