package com.baidu.sapi2.ui.util;

import com.baidu.baidumaps.sync.SyncManager;
import com.baidu.baidumaps.ugc.common.AccountInfoManager;
import com.baidu.baidumaps.userinfo.UserInfoManager;
import com.baidu.mapframework.api2.ComAPIManager;

/**
 * What the program does with a new sign-in: the cached profile of the last account is dropped
 * and fetched again for the new one, and the sync engine is given the new account.
 */
public final class BMSapiUtil {
    private BMSapiUtil() {
    }

    public static void updateAccountInfoWhenLoginSuccess() {
        UserInfoManager.getInstance().clearUserInfo();
        UserInfoManager.getInstance().refreshUserInfo();
        AccountInfoManager.getInstance().loadAccountInfoAsync();
        SyncManager.getInstance().updateUserInfo();
        ComAPIManager.getComAPIManager().notifyLoginStatusChanged(false, true);
    }

    /** Fetches the user-centre profile again if it was not fetched while signed in. */
    public static void autoSyncPersonalCenterInfo() {
        AccountInfoManager.getInstance().refreshUserIfOffline();
    }
}
