/*
 * Answers version questions for the running app by reading the installed package's version code
 * and name through the application's PackageManager. The upgrade check compares that code against
 * the last version code kept in GlobalConfig. The first-launch-or-upgrade check builds on that
 * comparison. Both getters fall back to a default when the package lookup throws.
 */
package com.baidu.baidumaps.common.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mapframework.common.config.GlobalConfig;

/**
 * 包含对应用版本信息的辅助功能的工具类
 */
public class AppVersionHelper {

    /**
     * @return 当前VersionCode大于上次记录的VersionCode时返回true, 其他返回false
     */
    public static boolean isUpgraded(){
        boolean isUpgrade = false;
        // The stored code is only read here; this class never writes it, so the result stays the
        // same until some other code records the new version.
        int lastVersionCode = GlobalConfig.getInstance().getLastAppVersionCode();
        int curVersionCode = getCurrentVersionCode();
        if(curVersionCode > lastVersionCode){
            isUpgrade = true;
        }
        return isUpgrade;

    }

    /**
     * 获取当前VersionCode
     * @return
     */
    public static int getCurrentVersionCode(){
        PackageManager pManager = BaiduMapApplication.getInstance().getPackageManager();
        int curVersionCode;
        try {
            PackageInfo pInfo = pManager.getPackageInfo(
                    BaiduMapApplication.getInstance().getPackageName(), 0);
            curVersionCode = pInfo.versionCode;
        } catch (Exception e) {
            // On lookup failure 0 is returned, so isUpgraded then reports false unless the stored
            // code is negative.
            curVersionCode = 0;
        }
        return curVersionCode;
    }

    /**
     * @return true：1）第一次启动应用 2)非第一次启动，但是版本升级后
     */
    public static boolean isFirstLaunchOrUpgraded(){
        boolean bFirstLaunch = GlobalConfig.getInstance().isAppFirstLaunch();

        // When the first-launch flag is true, the version lookup is skipped entirely.
        return  bFirstLaunch ?  bFirstLaunch : isUpgraded();
    }

    /**
     * @return 始终返回false
     */
    public static boolean shouldSkipUpgradePrompt(){
        return false;
    }

    /**
     * 获取当前VersionName
     * @return
     */
    public static String getCurrentVersionName(){
        PackageManager pManager = BaiduMapApplication.getInstance().getPackageManager();
        String curVersionName;
        try {
            PackageInfo pInfo = pManager.getPackageInfo(
                    BaiduMapApplication.getInstance().getPackageName(), 0);
            curVersionName = pInfo.versionName;
        } catch (Exception e) {
            curVersionName = "";
        }
        return curVersionName;
    }
}
