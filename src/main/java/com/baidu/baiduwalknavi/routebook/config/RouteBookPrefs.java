/*
 * A singleton over one named preference store that holds the route book's one-time flags and the
 * last auto-sync time. The holder class delays building the instance until getInstance is first
 * called, and JVM class initialization makes that happen once even across threads. Every flag
 * defaults to true, so a fresh install shows the red point and all first-time states until a
 * setter writes false.
 */
package com.baidu.baiduwalknavi.routebook.config;

import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.map.config.Preferences;

public class RouteBookPrefs {
    private static final String PREF_NAME = "route_book_pref";
    public static final String KEY_ENTRY_RED_POINT = "entry_red_point";
    public static final String KEY_FIRST_ENTER = "first_enter";
    private static final String KEY_FIRST_EDIT = "first_edit";
    public static final String KEY_FIRST_PICK = "first_pick";
    private static final String KEY_AUTO_SYNC_TIME = "auto_sync_time";
    /**
     * Package-private; other classes in this package can reach the store directly.
     */
    Preferences preferences;

    public static RouteBookPrefs getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private RouteBookPrefs() {
        // Runs on the first getInstance call, so AppContextHolder must already hold a context by
        // then.
        preferences = Preferences.build(AppContextHolder.getContext(), PREF_NAME);
    }

    /**
     * 是否需要显示小红点
     */
    public boolean isEntryRedPoint() {
        // Defaults to true, so the red point shows until setEntryRedPoint(false) is stored.
        return preferences.getBoolean(KEY_ENTRY_RED_POINT, true);
    }

    public void setEntryRedPoint(boolean firstEnter) {
        preferences.putBoolean(KEY_ENTRY_RED_POINT, firstEnter);
    }

    /**
     * 记录是否首次进入路线百宝书
     */
    public boolean isFirstEnter() {
        return preferences.getBoolean(KEY_FIRST_ENTER, true);
    }

    public void setFirstEnter(boolean firstEnter) {
        preferences.putBoolean(KEY_FIRST_ENTER, firstEnter);
    }

    /**
     * 记录是否进入编辑页面
     */
    public boolean isFirstEdit() {
        return preferences.getBoolean(KEY_FIRST_EDIT, true);
    }

    public void setFirstEdit(boolean firstEdit) {
        preferences.putBoolean(KEY_FIRST_EDIT, firstEdit);
    }

    /**
     * 记录是否进入挑选路线页面
     */
    public boolean isFirstPick() {
        return preferences.getBoolean(KEY_FIRST_PICK, true);
    }

    public void setFirstPick(boolean firstPick) {
        preferences.putBoolean(KEY_FIRST_PICK, firstPick);
    }

    /**
     * 记录自动同步的时间
     */
    public long getAutoSyncTime() {
        // 0 means no auto-sync time has been stored yet.
        return preferences.getLong(KEY_AUTO_SYNC_TIME, 0);
    }

    public void setAutoSyncTime(long time) {
        preferences.putLong(KEY_AUTO_SYNC_TIME, time);
    }

    private static class SingletonHolder {
        static final RouteBookPrefs INSTANCE = new RouteBookPrefs();
    }

}
