/*
 * Persists component-update bookkeeping in one shared preferences store: when a silent background
 * update and a map opening last happened, how many background updates ran today, the two update
 * switches and the app version last recorded. Every instance reads and writes the same static
 * SharedPreferences object, which the first constructor call creates, and every write uses
 * apply(). The daily counter is judged against the stored background update time, so
 * incrementTodayBackgroundUpdateTimes has to run before markBackgroundUpdate. In the other order
 * the stored time already falls within today, and the counter is never reset to 1.
 */
package com.baidu.mapframework.component3.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.jetbrains.annotations.NotNull;

import java.util.Date;

public class UpdatePrefs {

    private static final String PREFS_NAME = "prefs_com_update_31";
    private static final String KEY_LAST_BACKGROUND_UPDATE_TIME = "last_background_update_time";
    private static final String KEY_TODAY_BACKGROUND_UPDATE_TIMES = "today_background_update_times";
    private static final String KEY_LAST_OPEN_MAP_TIME = "last_open_map_time";
    private static final long ONE_SECOND_MS = 1000;
    private static final long ONE_MINUTE_MS = 60 * ONE_SECOND_MS;
    private static final long ONE_HOUR_MS = 60 * ONE_MINUTE_MS;
    private static final String KEY_BACKGROUND_UPDATE_ENABLE = "is_background_update_enable";
    private static final String KEY_USER_FLOW_UPDATE_ENABLE = "is_user_flow_update_enable";
    private static final String KEY_STORE_APP_VERSION = "update_store_app_version";

    /**
     * Static, so every instance shares one handle; the Context passed to the first constructor is
     * the one used to open it.
     */
    private static SharedPreferences prefs;
    private final Context context;

    public UpdatePrefs(@NotNull Context context) {
        this.context = context;
        // The class lock makes the null check and the assignment a single step across threads.
        synchronized (UpdatePrefs.class) {
            if (prefs == null) {
                prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
            }
        }
    }

    //上一次后台静默更新的时间
    public long getLastBackgroundUpdateTime() {
        return prefs.getLong(KEY_LAST_BACKGROUND_UPDATE_TIME, 0);
    }

    public void markBackgroundUpdate() {
        prefs.edit().putLong(KEY_LAST_BACKGROUND_UPDATE_TIME, System.currentTimeMillis()).apply();
    }

    //上一次打开地图的时间
    public long getLastOpenMapTime() {
        return prefs.getLong(KEY_LAST_OPEN_MAP_TIME, 0);
    }

    public void markMapOpened() {
        prefs.edit().putLong(KEY_LAST_OPEN_MAP_TIME, System.currentTimeMillis()).apply();
    }

    //今天后台静默更新次数
    public int getTodayBackgroundUpdateTimes() {
        return prefs.getInt(KEY_TODAY_BACKGROUND_UPDATE_TIMES, 0);
    }

    public void incrementTodayBackgroundUpdateTimes() {
        Date date = new Date(System.currentTimeMillis());
        // Start of today in local time, found by subtracting the hours, minutes and seconds of
        // now. Milliseconds are left in, so at 14:30:15.250 the result is 00:00:00.250.
        long todayTime = System.currentTimeMillis() - date.getHours() * ONE_HOUR_MS
                - date.getMinutes() * ONE_MINUTE_MS
                - date.getSeconds() * ONE_SECOND_MS;
        long lastTime = getLastBackgroundUpdateTime();
        // A last update before today starts the new day's count at 1; otherwise the stored count
        // grows by one. Reading the count does not reset it, so getTodayBackgroundUpdateTimes can
        // still return an earlier day's count until this runs.
        if (lastTime < todayTime) {
            prefs.edit().putInt(KEY_TODAY_BACKGROUND_UPDATE_TIMES, 1).apply();
        } else {
            prefs.edit().putInt(KEY_TODAY_BACKGROUND_UPDATE_TIMES, getTodayBackgroundUpdateTimes() + 1).apply();
        }
    }

    //后台静默更新开关
    public boolean isBackgroundUpdateEnabled() {
        // Both switches read as enabled until they are set.
        return prefs.getBoolean(KEY_BACKGROUND_UPDATE_ENABLE, true);
    }

    public void setBackgroundUpdateEnabled(boolean enable) {
        prefs.edit().putBoolean(KEY_BACKGROUND_UPDATE_ENABLE, enable).apply();
    }

    //前台组件更新开关
    public boolean isUserFlowUpdateEnabled() {
        return prefs.getBoolean(KEY_USER_FLOW_UPDATE_ENABLE, true);
    }

    public void setUserFlowUpdateEnabled(boolean enable) {
        prefs.edit().putBoolean(KEY_USER_FLOW_UPDATE_ENABLE, enable).apply();
    }

    public boolean isStoreAppVersionChanged() {
        String savedVersion = prefs.getString(KEY_STORE_APP_VERSION, "");
        // Compares the saved name with the current one, and TextUtils.equals treats two nulls as
        // equal. After saveStoreAppVersion this returns false until getAppVersionName gives a
        // different name.
        return !TextUtils.equals(savedVersion, UpdateUtils.getAppVersionName(context));
    }

    public void saveStoreAppVersion() {
        prefs.edit().putString(KEY_STORE_APP_VERSION, UpdateUtils.getAppVersionName(context)).apply();
    }


}
