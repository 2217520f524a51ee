package com.baidu.baidumaps.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.baidu.platform.comapi.AppContextHolder;

/**
 * The unread count on the launcher icon. Only launchers that accept the badge broadcast
 * (those of the two makers that support it) show one; elsewhere the count is only kept.
 */
public class BadgeManager {
    private static final String ACTION_BADGE = "android.intent.action.BADGE_COUNT_UPDATE";
    private static final BadgeManager INSTANCE = new BadgeManager();

    private int count;

    public static BadgeManager getInstance() {
        return INSTANCE;
    }

    private BadgeManager() {
    }

    /** The launcher of this device shows icon badges. */
    public boolean isEnabled() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int newCount) {
        setBadgeCount(AppContextHolder.getAppContext(), newCount);
    }

    public void setBadgeCount(Context context, int newCount) {
        count = Math.max(0, newCount);
        if (context == null || !isEnabled()) {
            return;
        }
        Intent intent = new Intent(ACTION_BADGE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", "com.baidu.baidumaps.MapsActivity");
        try {
            context.sendBroadcast(intent);
        } catch (RuntimeException e) {
            // A launcher without badge support simply ignores it.
        }
    }
}
