package com.baidu.baidunavis.navirecover;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platform.comapi.AppContextHolder;

/**
 * What is kept to offer a navigation back after the program died: when it crashed or was
 * killed (seconds) and whether a route had been calculated since the start.
 */
public class NaviRecoveryModel {
    private static final String PREF_NAME = "navi_recovery";
    private static final String KEY_CRASH_TIME = "crash_time";
    private static final String KEY_KILL_TIME = "kill_time";

    private static NaviRecoveryModel sInstance = null;
    private boolean mHasCalcRoute = false;

    private NaviRecoveryModel() {
    }

    public static synchronized NaviRecoveryModel getInstance() {
        if (sInstance == null) {
            sInstance = new NaviRecoveryModel();
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        Context context = AppContextHolder.getContext();
        return context == null ? null : context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean hasCalcRoute() {
        return mHasCalcRoute;
    }

    public void setHasCalcRoute(boolean hasCalcRoute) {
        mHasCalcRoute = hasCalcRoute;
    }

    public long getCrashTime() {
        SharedPreferences sp = prefs();
        return sp == null ? 0 : sp.getLong(KEY_CRASH_TIME, 0);
    }

    public void setCrashTime(long seconds) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putLong(KEY_CRASH_TIME, seconds).commit();
        }
    }

    public long getKillTime() {
        SharedPreferences sp = prefs();
        return sp == null ? 0 : sp.getLong(KEY_KILL_TIME, 0);
    }

    public void setKillTime(long seconds) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putLong(KEY_KILL_TIME, seconds).commit();
        }
    }
}
