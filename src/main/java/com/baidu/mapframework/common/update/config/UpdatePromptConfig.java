package com.baidu.mapframework.common.update.config;

import android.content.Context;

import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.map.config.Preferences;

/**
 * Settings of the app-update prompt.
 */
public class UpdatePromptConfig {
    private static final String KEY_NO_UPDATE_NUM = "no_update_num";
    /** How often the prompt shows before the user is left alone, by default. */
    private static final int DEFAULT_NO_UPDATE_NUM = 3;
    /** How often an update package may be downloaded. */
    private static final int MAX_DOWNLOAD_TIMES = 3;

    private UpdatePromptConfig() {
    }

    /**
     * The update prompt is off in the Meizu build, whose store updates the app.
     */
    public static boolean isUpdateEnabled(Context context) {
        return !GlobalConfig.getInstance().isMeizuVersion();
    }

    public static int getNoUpdateNum(Preferences prefs) {
        return prefs == null ? DEFAULT_NO_UPDATE_NUM : prefs.getInt(KEY_NO_UPDATE_NUM, DEFAULT_NO_UPDATE_NUM);
    }

    public static void setNoUpdateNum(Preferences prefs, int times) {
        if (prefs != null) {
            prefs.putInt(KEY_NO_UPDATE_NUM, times);
        }
    }

    public static int getMaxDownloadTimes() {
        return MAX_DOWNLOAD_TIMES;
    }
}
