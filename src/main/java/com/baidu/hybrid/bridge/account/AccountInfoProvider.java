/*
 * Answers an account query from a hybrid page with a JSON snapshot of the current login state,
 * returned from call as a success result; the login and watch subclasses reuse buildUserInfo.
 */
package com.baidu.hybrid.bridge.account;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.sapi2.SapiAccount;

import org.json.JSONObject;

public class AccountInfoProvider extends Service2 {
    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public ServiceResult call(HostContext hybridContainer, JSONObject args, Component comp,
            String action) {
        return ServiceResult.success(buildUserInfo());
    }

    /**
     * When logged in, the JSON holds uid, uName, displayName, bduss, isLogin true and an always
     * empty mobile; when logged out it is just {"isLogin":false}. Any exception, such as a null
     * account, returns "{}".
     */
    protected String buildUserInfo() {
        String userJson = "{}";
        try {
            JSONObject user = new JSONObject();
            if (AccountManager2.getInstance().isLogin()) {
                SapiAccount account = AccountManager2.getInstance().getSapiAccount();
                user.put("uid", account.uid);
                user.put("uName", account.username);
                user.put("displayName", account.displayname);
                user.put("mobile", "");
                user.put("bduss", account.bduss);
                user.put("isLogin", true);
            } else {
                user.put("isLogin", false);
            }
            userJson = user.toString();
        } catch (Exception e) {
        }

        return userJson;
    }
}
