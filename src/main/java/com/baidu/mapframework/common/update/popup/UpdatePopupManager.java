/*
 * Decides on each start whether an update prompt should show, and keeps its counters in a
 * preferences store. init must run before the other methods because they use prefs.
 * refreshPopupState combines the enabled flag, the configured prompt count, a launch counter or
 * the last stored version, and a 24-hour cooldown into shouldPopup, which getShouldPopup returns.
 * recordPopup stamps the prompt's day so the cooldown applies on later runs. Other helpers track
 * download attempts and the update file name under their own keys.
 */
package com.baidu.mapframework.common.update.popup;

import android.content.Context;

import com.baidu.mapframework.common.update.config.UpdatePromptConfig;
import com.baidu.mapframework.common.update.config.UpdateConfig;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 更新弹窗管理器
 */
public class UpdatePopupManager {

    // SharedPreferences相关常量
    public static final String PREF_NAME = "map_pre_install";
    public static final String KEY_RUN_TIMES = "run_times";
    public static final String KEY_DOWNLOAD_TIMES = "download_times";
    public static final String KEY_POPUP_TIMES = "popup_times";
    public static final String KEY_UPDATE_FILE_NAME = "update_file_name";
    public static final String KEY_LAST_POPUP_VERSION = "last_popup_version";
    public static final String KEY_IS_ASK = "isask";
    public static final String KEY_UPDATE_SIZE = "update_size";

    public static final int MODE_DISABLED = 0;
    public static final int MODE_ENABLED = 1;

    // 弹窗间隔时间（24小时）
    private static final long POPUP_INTERVAL_MS = 86400000L; // 24 * 60 * 60 * 1000

    // SharedPreferences实例
    Preferences prefs = null;

    // 是否应该弹窗
    private boolean shouldPopup = true;

    // 日期格式化
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    // 单例实例
    private static class SingletonHolder {
        private static final UpdatePopupManager INSTANCE = new UpdatePopupManager();
    }

    private UpdatePopupManager() {
    }

    /**
     * 获取单例实例
     */
    public static UpdatePopupManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // prefs stays null until this runs.
        prefs = Preferences.build(context, PREF_NAME);
        UpdateConfig.init(context);
    }

    /**
     * 刷新弹窗状态
     */
    public void refreshPopupState(Context context) {
        // 检查是否启用更新
        boolean updateEnabled = UpdatePromptConfig.isUpdateEnabled(context);

        // Each early return leaves shouldPopup false until the next refresh.
        if (!updateEnabled) {
            shouldPopup = false;
            return;
        }

        // 获取弹窗次数配置
        int noUpdateNum = UpdatePromptConfig.getNoUpdateNum(prefs);
        if (noUpdateNum <= 0) {
            shouldPopup = false;
            return;
        }

        // Example with a count of 1: the stored version is empty or differs from the current one,
        // so this launch saves the version and shows nothing. The next launch of the same version
        // prompts, subject to the cooldown.
        if (noUpdateNum == 1) {
            // 只配置弹一次时，版本号与上次记录不一致则记录当前版本且不弹，一致则弹
            String currentVersion = prefs.getString(KEY_LAST_POPUP_VERSION, "");
            if (!currentVersion.equals(SysOSAPIv2.getInstance().getVersionName())) {
                shouldPopup = false;
                prefs.putString(KEY_LAST_POPUP_VERSION, SysOSAPIv2.getInstance().getVersionName());
            } else {
                shouldPopup = true;
            }
        } else {
            // 大于1次时，启动n次弹窗一次
            int runTimes = prefs.getInt(KEY_RUN_TIMES, 0) + 1;
            shouldPopup = (runTimes == noUpdateNum);
            if (runTimes >= noUpdateNum) {
                runTimes = 0;
            }
            prefs.putInt(KEY_RUN_TIMES, runTimes);
        }

        // 检查24小时内是否已经弹过
        if (shouldPopup) {
            // The key includes the version name, so a new version starts with no recorded prompt,
            // and 0 means none was recorded.
            long lastUpdateTime = prefs.getLong(KEY_POPUP_TIMES + SysOSAPIv2.getInstance().getVersionName(), 0L);
            if (lastUpdateTime != 0L) {
                // recordPopup stores the start of the prompt's day, so a prompt at 18:00 blocks
                // others until the following midnight, not until 18:00.
                if (POPUP_INTERVAL_MS + lastUpdateTime > System.currentTimeMillis()) {
                    shouldPopup = false;
                }
            }
        }
    }

    /**
     * 是否应该弹窗
     */
    public boolean getShouldPopup() {
        return shouldPopup;
    }

    /**
     * 设置弹窗次数
     */
    public void setUpdateCount(int times) {
        UpdatePromptConfig.setNoUpdateNum(prefs, times);
    }

    /**
     * 检查是否允许下载
     */
    public boolean isDownloadAllowed() {
        int downloadNum = prefs.getInt(KEY_DOWNLOAD_TIMES, 0);
        int allowedTimes = UpdatePromptConfig.getMaxDownloadTimes();
        // Downloads stop being allowed once the stored count reaches the configured maximum, and
        // only incrementDownloadTimes raises that count.
        return downloadNum < allowedTimes;
    }

    /**
     * 增加下载次数
     */
    public void incrementDownloadTimes() {
        int downloadNum = prefs.getInt(KEY_DOWNLOAD_TIMES, 0) + 1;
        prefs.putInt(KEY_DOWNLOAD_TIMES, downloadNum);
    }

    /**
     * 记录本次弹窗时间
     */
    public void recordPopup() {
        Date date = new Date(System.currentTimeMillis());
        long time;
        try {
            // Formatting to year-month-day and parsing back drops the time of day, giving local
            // midnight, and if parsing fails nothing is recorded.
            time = dateFormat.parse(dateFormat.format(date)).getTime();
        } catch (Exception e) {
            return;
        }
        prefs.putLong(KEY_POPUP_TIMES + SysOSAPIv2.getInstance().getVersionName(), time);
        // Saving the version too keeps refreshPopupState's count-of-1 branch from treating this
        // version as new.
        prefs.putString(KEY_LAST_POPUP_VERSION, SysOSAPIv2.getInstance().getVersionName());
    }

    /**
     * 获取更新文件名
     */
    public String getUpdateFileName() {
        // Returns an empty string when no name was stored.
        return prefs.getString(KEY_UPDATE_FILE_NAME, "");
    }

    /**
     * 设置更新文件名
     */
    public void setUpdateFileName(String fileName) {
        prefs.putString(KEY_UPDATE_FILE_NAME, fileName);
    }

}
