package com.baidu.mapframework.common.account;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiSafeFacade;
import com.baidu.sapi2.callback.DynamicPwdLoginCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.DynamicPwdLoginResult;
import com.baidu.sapi2.result.GetDynamicPwdResult;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiAccountResponse;
import com.baidu.sapi2.shell.response.SapiResponse;

/**
 * The account API used across the app; the same account as AccountManager, through the
 * sign-in SDK.
 */
public class AccountManager2 {
    private static final AccountManager2 INSTANCE = new AccountManager2();

    /**
     * Result of a sign-in with a bduss: the user's data, a failure, or an expired bduss.
     */
    public interface LoginCallback2 {
        void onSuccess(Bundle bundle);

        void onFailure();

        void onBdussExpired();
    }

    private AccountManager2() {
    }

    public static AccountManager2 getInstance() {
        return INSTANCE;
    }

    private AccountManagerImpl impl() {
        return AccountManager.getInstance().impl;
    }

    /**
     * Starts the sign-in SDK; syncCache reads its cache at once.
     */
    public void initCacheSync(boolean syncCache) {
        impl().init(syncCache);
    }

    public boolean isLogin() {
        return impl().isLoggedIn();
    }

    public String getBduss() {
        return impl().getBduss("");
    }

    public String getUid() {
        return impl().getUid("");
    }

    public String getDisplayName() {
        return impl().getDisplayName("");
    }

    public String getUserName() {
        return impl().getDisplayName("");
    }

    public String getPtoken() {
        return impl().getPtoken();
    }

    public String getStoken() {
        return impl().getStoken();
    }

    /**
     * The session token handed to web pages (the ptoken).
     */
    public String getSessionInfo() {
        return impl().getPtoken();
    }

    public SapiAccount getSapiAccount() {
        return impl().getSapiAccount();
    }

    public SapiSafeFacade getSapiSafeFacade() {
        return impl().getSafeFacade();
    }

    public void logout() {
        impl().logout();
    }

    /**
     * Fetches the signed-in user's user-centre information (posts a UserCenterInfoEvent).
     */
    public void requestUserCenterInfo() {
        impl().postUserCenterInfo();
    }

    /**
     * Signs out off the main thread.
     */
    public void logoutAsync() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                impl().logout();
                return null;
            }
        }.execute();
    }

    /**
     * Fetches the data of the user of bduss and hands it to callback.
     */
    public void login(final LoginCallback2 callback, String bduss) {
        impl().fetchUserBundle(new AccountManager.LoginCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                callback.onSuccess(bundle);
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }

            @Override
            public void onBdussExpired() {
                callback.onBdussExpired();
            }
        }, bduss);
    }

    /**
     * Signs web pages in with bduss (sets the sign-in cookies).
     */
    public boolean loginWithBduss(Context context, String bduss) {
        return impl().webLogin(context, bduss);
    }

    /**
     * Removes the sign-in cookies of web pages.
     */
    public boolean clearCookies(Context context) {
        return impl().webLogout(context);
    }

    /**
     * A new bduss came from elsewhere (web page, component): sign in with it.
     */
    public void updateBduss(String bduss) {
        impl().onBdussChanged(bduss);
    }

    public void saveAccount(String uid, String bduss, String displayName) {
        impl().saveAccount(uid, bduss, displayName);
    }

    public void requestUserHeadUrl(Bundle args) {
        impl().postUserHeadUrl(args);
    }

    public boolean sendSmsCode(SapiCallBack<SapiResponse> callback, String phoneNum) {
        return impl().requestDynamicPwd(callback, phoneNum);
    }

    public boolean sendDynamicPwd(SapiCallBack<SapiResponse> callback, String phoneNum) {
        return impl().requestDynamicPwd(callback, phoneNum);
    }

    public void sendDynamicPwd(SapiCallback<GetDynamicPwdResult> callback, String phoneNum) {
        impl().requestDynamicPwd(callback, phoneNum);
    }

    public boolean loginWithPassword(SapiCallBack<SapiAccountResponse> callback, String phoneNum, String password) {
        return impl().loginWithDynamicPwd(callback, phoneNum, password);
    }

    public void loginWithDynamicPwd(SapiCallback<DynamicPwdLoginResult> callback, String phoneNum, String password) {
        impl().loginWithDynamicPwd(callback, phoneNum, password);
    }

    public void loginWithDynamicPwdAlt(DynamicPwdLoginCallback callback, String phoneNum, String password) {
        impl().loginWithDynamicPwd(callback, phoneNum, password);
    }
}
