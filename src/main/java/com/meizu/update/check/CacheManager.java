package com.meizu.update.check;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the time of the last update check and the user's decline of a mobile-data download in
 * this app's preferences.
 */
public class CacheManager {
    private static final String PREFERENCES_NAME = "mz_update_component_cache";
    private static final String KEY_CHECK_TIME = "check_time";
    private static final String KEY_MOBILE_DECLINED = "mobile_update_declined";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True when at least checkInterval ms have passed since the last saved check (or none was
     * saved, or the clock went back). An interval of 0 or less always allows a check.
     */
    public static boolean isCheckIntervalValid(Context context, long checkInterval) {
        if (checkInterval <= 0) {
            return true;
        }
        long last = prefs(context).getLong(KEY_CHECK_TIME, 0);
        long now = System.currentTimeMillis();
        return last <= 0 || now < last || now - last >= checkInterval;
    }

    public static void saveCheckTime(Context context) {
        prefs(context).edit().putLong(KEY_CHECK_TIME, System.currentTimeMillis()).apply();
    }

    public static void markMobileUpdateDeclined(Context context) {
        prefs(context).edit().putBoolean(KEY_MOBILE_DECLINED, true).apply();
    }

    /**
     * Forgets the saved check time and the mobile-data decline.
     */
    public static void clearCache(Context context) {
        prefs(context).edit().remove(KEY_CHECK_TIME).remove(KEY_MOBILE_DECLINED).apply();
    }
}
