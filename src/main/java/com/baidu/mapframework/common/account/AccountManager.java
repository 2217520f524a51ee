package com.baidu.mapframework.common.account;

import android.os.Bundle;

/**
 * The app's account: who is signed in, through the sign-in SDK (AccountManagerImpl).
 */
public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    final AccountManagerImpl impl = new AccountManagerImpl();

    /**
     * Result of fetching the signed-in user's data.
     */
    public interface LoginCallback {
        void onSuccess(Bundle bundle);

        void onFailure();

        void onBdussExpired();
    }

    AccountManager() {
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return impl.isLoggedIn();
    }

    public String getBduss() {
        return impl.getBduss("");
    }

    public String getUid() {
        return impl.getUid("");
    }

    public String getDisplayName() {
        return impl.getDisplayName("");
    }

    public void logout() {
        impl.logout();
    }

    public boolean validateAccount(String uid, String bduss, String displayname) {
        return impl.validateAccount(uid, bduss, displayname);
    }
}
