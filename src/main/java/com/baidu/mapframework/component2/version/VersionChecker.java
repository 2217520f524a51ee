package com.baidu.mapframework.component2.version;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 检查应用版本与上次检查时是否相同，检查后记录当前版本
 */
public class VersionChecker {

    public enum VersionState {
        /** 与上次相同 */
        SAME,
        /** 首次检查 */
        FIRST,
        /** 版本已变化 */
        CHANGED
    }

    private static final String PREFS = "com_version_checker";
    private static final String KEY_VERSION = "app_version";

    private final Context context;

    public VersionChecker(Context context) {
        this.context = context;
    }

    public VersionState check() {
        String current = currentVersion();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String last = prefs.getString(KEY_VERSION, null);
        if (current.equals(last)) {
            return VersionState.SAME;
        }
        prefs.edit().putString(KEY_VERSION, current).apply();
        return last == null ? VersionState.FIRST : VersionState.CHANGED;
    }

    private String currentVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + "_" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        } catch (RuntimeException e) {
            return "";
        }
    }
}
