package com.baidu.baidumaps;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mapframework.common.account.AccountManager2;

/**
 * Silent login: at startup a login shared by another app on the device is picked up, unless the
 * user logged out by hand here within the last LOGOUT_QUIET_MS.
 */
public class SilentLoginManager {

    private static final String PREF_NAME = "silent_login";
    private static final String KEY_LOGOUT_TIME = "logout_time";
    private static final long LOGOUT_QUIET_MS = 7L * 24 * 60 * 60 * 1000;

    private static SilentLoginManager instance;

    private final SharedPreferences prefs;

    private SilentLoginManager(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SilentLoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new SilentLoginManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Records a manual logout, which holds off silent login for LOGOUT_QUIET_MS.
     */
    public void saveLogoutTime() {
        prefs.edit().putLong(KEY_LOGOUT_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * Reloads the shared account cache when nobody is logged in and no recent manual logout
     * forbids it.
     */
    public void registerListener() {
        if (AccountManager2.getInstance().isLogin()) {
            return;
        }
        if (System.currentTimeMillis() - prefs.getLong(KEY_LOGOUT_TIME, 0) < LOGOUT_QUIET_MS) {
            return;
        }
        AccountManager2.getInstance().initCacheSync(true);
    }
}
