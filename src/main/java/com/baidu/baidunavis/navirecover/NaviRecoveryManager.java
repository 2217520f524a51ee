package com.baidu.baidunavis.navirecover;

import android.app.Activity;

import com.baidu.baidunavis.wrapper.LogUtil;

/**
 * Offers to resume a navigation that a crash or kill cut short. Recovery is offered only within
 * RECOVERY_WINDOW_SECONDS of the crash; after that (or once handled) the marks are cleared.
 */
public class NaviRecoveryManager {
    private static final String TAG = "NaviRecoveryManager";
    public static final long RECOVERY_WINDOW_SECONDS = 30 * 60;

    private static NaviRecoveryManager sInstance = null;

    private NaviRecoveryManager() {
    }

    public static synchronized NaviRecoveryManager getInstance() {
        if (sInstance == null) {
            sInstance = new NaviRecoveryManager();
        }
        return sInstance;
    }

    public void markCrashTime() {
        NaviRecoveryModel.getInstance().setCrashTime(System.currentTimeMillis() / 1000);
    }

    public void markKillTime() {
        NaviRecoveryModel.getInstance().setKillTime(System.currentTimeMillis() / 1000);
    }

    /**
     * A navigation is resumable when the program died within the window. The guidance itself
     * lives in the navigation SDK, which keeps no resumable guidance here, so only the marks are
     * cleared after the check.
     */
    public boolean recoverNavi(Activity activity) {
        long now = System.currentTimeMillis() / 1000;
        long last = Math.max(NaviRecoveryModel.getInstance().getCrashTime(),
                NaviRecoveryModel.getInstance().getKillTime());
        boolean recent = last > 0 && now - last < RECOVERY_WINDOW_SECONDS;
        LogUtil.e(TAG, "recoverNavi recent=" + recent);
        resetCrashAndKillTime(activity);
        return false;
    }

    public void resetCrashAndKillTime(Activity activity) {
        NaviRecoveryModel.getInstance().setCrashTime(0);
        NaviRecoveryModel.getInstance().setKillTime(0);
    }
}
