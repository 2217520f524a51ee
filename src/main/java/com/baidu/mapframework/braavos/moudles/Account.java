/*
 * Answers account requests from the web side by action name: login, logout, getMobile and
 * getAccount. Each known action replies through the callback, and some of them reply
 * asynchronously. Login and the phone lookup both check the current login state first. A logged-in
 * user therefore skips the login screen, while a logged-out user asking for the phone gets an
 * error instead of a prompt. The phone number is obtained by running an account login with the
 * stored bduss and reading the returned bundle.
 */
package com.baidu.mapframework.braavos.moudles;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.api2.LoginCallback;
import com.baidu.mapframework.api2.LoginResponse;
import com.baidu.mapframework.braavos.BraavosModule;
import com.baidu.mapframework.braavos.CallbackContext;
import com.baidu.mapframework.common.account.AccountManager2;

import org.json.JSONException;

public class Account extends BraavosModule{
    @Override
    public boolean execute(String action, String rawArgs,
                           final CallbackContext callback) throws JSONException {
        // Any action not listed falls through without answering the callback, yet execute still
        // returns true.
        switch(action) {
            case "login":
                if (AccountManager2.getInstance().isLogin()) {
                    callback.success();
                } else {
                    // When not logged in, the outcome of the login screen is relayed, and its
                    // error message is passed through unchanged.
                    ComAPIManager.getComAPIManager().getAccountApi().goToLogin(true, new LoginCallback() {
                        @Override
                        public void onSuccess(LoginResponse loginResponse) {
                            callback.success();
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage, LoginResponse loginResponse) {
                            callback.error(errorMessage);
                        }
                    });
                }
                break;
            case "logout":
                AccountManager2.getInstance().logout();
                callback.success();
                break;
            case "getMobile":
                if (AccountManager2.getInstance().isLogin()) {
                    fetchPhoneNumber(callback);
                } else {
                    callback.error("没有登录");
                }
                break;
            case "getAccount":
                if (AccountManager2.getInstance().isLogin()) {
                    // Reports only the login state; no account data is sent with the success.
                    callback.success();
                } else {
                    callback.error("没有登录");
                }
                break;
        }
        return true;
    }

    private void fetchPhoneNumber(final CallbackContext callback) {
        final String bduss = AccountManager2.getInstance().getBduss();
        AccountManager2.getInstance().login(new AccountManager2.LoginCallback2() {
            @Override
            public void onBdussExpired() {
                callback.error("bduss过期");
            }

            @Override
            public void onSuccess(Bundle userInfoBundle) {
                String phone = userInfoBundle.getString("phone");
                // An empty or missing phone entry counts as having no phone number and is answered
                // with an error.
                if (!TextUtils.isEmpty(phone)) {
                    callback.success(phone);
                } else {
                    callback.error("没有电话号码");
                }
            }

            @Override
            public void onFailure() {
                callback.error("获取电话号码失败");
            }
        }, bduss);
    }

}
