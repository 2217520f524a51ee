/*
 * Stores operation settings in the "operate_pref" Preferences file and answers questions about
 * them: the location logo entry, a time-limited skin JSON, a one-time H5 pop URL, yellow-banner
 * flags and a set of indexed splash configurations. Splash selection scans indices 0 to
 * splash_no-1, skipping those without media or during five minutes after a recorded crash, then
 * checks the time window, total count and per-day or interval rules; the chosen index is stored as
 * the splash tag. The "current" getters and recordSplashShown read and write per-tag keys, so
 * shouldShowSplash must run before them. currentTag caches the tag statically, and skinJson caches
 * the parsed skin.
 */
package com.baidu.baidumaps.operation;

import android.text.TextUtils;

import com.baidu.baidunavis.navirecover.NaviRecoveryModel;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.map.config.Preferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共类~,保存logo、开机动画、皮肤及H5弹层等运营配置。
 */
public class OperationManager {
    /**
     * Manager对应的prefs文件中的key
     */
    private static final String KEY_LOC_OPERATE_URL = "loc_operate_url";
    private static final String KEY_LOC_OPERATE_TXT = "loc_operate_txt";
    private static final String KEY_LOC_OPERATE_ICON = "loc_operate_icon";
    private static final String KEY_LOC_OPERATE_ARROW = "loc_operate_arrow";

    private static final String KEY_NA_SKIN = "na_skin";
    private static final String KEY_ANDR_HOME_BG = "andr_home_bg";
    private static final String KEY_ANDR_HOME_FG = "andr_home_fg";
    private static final String KEY_ANDR_NEARBY_BG_1 = "andr_nearby_bg_1";
    private static final String KEY_ANDR_NEARBY_BG_2 = "andr_nearby_bg_2";
    private static final String KEY_NEARBY_TEXT_COLOR = "nearby_text_color";
    private static final String KEY_ICON_NEARBY_1 = "icon_nearby_1";
    private static final String KEY_ICON_NEARBY_2 = "icon_nearby_2";
    private static final String KEY_ICON_NEARBY_3 = "icon_nearby_3";
    private static final String KEY_ICON_NEARBY_4 = "icon_nearby_4";
    private static final String KEY_ICON_NEARBY_5 = "icon_nearby_5";
    private static final String KEY_ICON_NEARBY_6 = "icon_nearby_6";
    private static final String KEY_ICON_NEARBY_7 = "icon_nearby_7";
    private static final String KEY_ICON_NEARBY_8 = "icon_nearby_8";
    private static final String KEY_SKIN_START_TIME = "skin_start_time";
    private static final String KEY_SKIN_END_TIME = "skin_end_time";

    private static final String KEY_YELLOW_BANNER_TIME = "yellow_banner_time";
    private static final String KEY_YELLOW_BANNER_USER_TIME = "yellow_banner_user_time";
    private static final String KEY_YELLOW_BANNER_SHOW = "yellow_banner_show";
    public static final int MODE_VIDEO_FIRST = 0;
    public static final int MODE_PIC_FIRST = 1;
    /**
     * Splash day limits count days from the splash start time in blocks of 86400 seconds, not from
     * calendar midnight.
     */
    public static final int SECONDS_PER_DAY = 24 * 60 * 60;
    private static final int CRASH_WINDOW_SECONDS = 5 * 60;

    private static final String KEY_DATA_UPDATE_TIME = "data_update_time";

    private static final String KEY_PHONE_SCALE = "phone_scale";
    /**
     * Same string as KEY_PHONE_SCALE, so the value getPhoneScale stores is the one its contains
     * check finds on later calls.
     */
    private static final String KEY_PHONE_SCALE_DUP = "phone_scale";

    // 开机动画配置
    private static final String KEY_SPLASH_GLOBAL_TIMES = "splash_global_times";
    private static final String KEY_SPLASH_INTERVAL = "splash_interval";
    private static final String KEY_SPLASH_DAY_TIMES = "splash_day_times";
    // 当前动画展示次数
    private static final String KEY_SPLASH_SHOW_COUNT = "splash_show_count";
    private static final String KEY_SPLASH_DAY_SHOW_COUNT = "splash_day_show_count";

    // 开机动画，当前打开动画的tag
    private static final String KEY_SPLASH_TG = "splash_tg";
    // 开机动画配置数量
    private static final String KEY_SPLASH_NO = "splash_no";

    private static final String KEY_SPLASH_ID = "splash_id";
    // 单个key对应的上一次展示时间戳
    private static final String KEY_SPLASH_LAST_SHOW_TIME = "splash_last_show_time";
    private static final String KEY_SPLASH_START = "splash_start";
    private static final String KEY_SPLASH_END = "splash_end";
    private static final String KEY_STAY_TIME = "stay_time";
    private static final String KEY_SPLASH_PIC_PATH = "splash_pic_path";
    private static final String KEY_SPLASH_VIDEO_PATH = "splash_video_path";
    private static final String KEY_SPLASH_VIDEO_SIGN = "splash_video_sign";
    private static final String KEY_SPLASH_URL = "splash_url";
    private static final String KEY_SPLASH_AD = "splash_ad";

    // Manager对应的prefs文件中的相应的key
    private static final String KEY_LOC_OPERATE_ENABLE = "loc_operate_enable";
    /**
     * Static cache of the splash tag; the value "default" means not yet read, so getSplashTag
     * loads it from prefs once per process.
     */
    private static String currentTag = "default";

    // 以下为H5展示相关key
    private static String KEY_H5_START = "h5_start";
    private static String KEY_H5_END = "h5_end";
    private static String KEY_H5_URL = "h5_url";
    private static String KEY_H5_ID = "h5_id";

    private Preferences prefs;
    /**
     * Milliseconds set by markPlayStart; logPlayTime resets it to 0.
     */
    private long lastPlayStart = 0;

    /**
     * Parsed skin, filled lazily by the skin getters; while it is null each getter calls loadSkin
     * again.
     */
    private JSONObject skinJson;

    // 首页是否在后台
    private boolean mainFrameBackground = false;

    private OperationManager() {
        prefs = Preferences.build(AppContextHolder.getContext(), "operate_pref");
    }

    /**
     * Starts true for the single instance, so once per process; changed through setSplashPending.
     */
    private boolean splashPending = true;

    public boolean isMainFrameBackground() {
        return mainFrameBackground;
    }

    public void setMainFrameBackground(boolean isMainFramePageBackground) {
        this.mainFrameBackground = isMainFramePageBackground;
    }

    private static class OperationManagerHolder {
        static final OperationManager INSTANCE = new OperationManager();
    }

    public static OperationManager getInstance() {
        return OperationManagerHolder.INSTANCE;
    }

    /**
     * 通过导航记录的crash时间判断，地图crash后5分钟内不能弹出开机动画
     */
    public boolean isCrashRecent() {
        long currentTime = System.currentTimeMillis() / 1000;
        // Current time is taken in seconds. Example: now 1000 and crash time 800 give 200 < 300,
        // so true.
        return currentTime - NaviRecoveryModel.getInstance().getCrashTime() < CRASH_WINDOW_SECONDS;
    }

    /**
     * Whether a splash is configured for now (same as shouldShowSplash).
     */
    public boolean isSplashAdShow() {
        return shouldShowSplash();
    }

    /**
     * True until the splash of this launch has been taken for display (setSplashPending(false)).
     */
    public boolean isSplashReady() {
        return splashPending;
    }

    public void setSplashPending(boolean pending) {
        splashPending = pending;
    }

    /**
     * Whether the chosen splash has its media on disk; mode MODE_VIDEO_FIRST or MODE_PIC_FIRST.
     */
    public boolean canShowSplash(int mode) {
        return hasSplashMedia(mode);
    }

    /** Link opened when the splash is tapped. */
    public String getSplashUrl() {
        return getCurrentSplashUrl();
    }

    /**
     * 判断是否展示开机动画
     */
    public boolean shouldShowSplash() {
        boolean result = false;
        // When this GlobalConfig check is true, no index is scanned and the result stays false.
        if (!GlobalConfig.getInstance().isMeizuVersion()) {
            int size = getSplashNo();
            // Indices are tried from 0 upward and the first that qualifies wins, so lower indices
            // take priority.
            for (int i = 0; i < size; i++) {
                // An index needs a picture or video path; isCrashRecent gives the same answer for
                // every index, so a recent crash skips them all.
                if ((TextUtils.isEmpty(getSplashPicPath(i)) && TextUtils.isEmpty(getSplashVideoPath(i)))
                        || isCrashRecent()) {
                    continue;
                }

                int currentTime = (int) (System.currentTimeMillis() / 1000);
                // The window is inclusive at both ends; an index with no stored start and end
                // defaults to 0..0 and never matches.
                if (currentTime <= getSplashEnd(i) && currentTime >= getSplashStart(i)) {

                    // Last show time is kept per splash id, not per index; -1 means this id was
                    // never shown.
                    int lastTime = getSplashLastShowTime(getSplashId(String.valueOf(i)));

                    // A never-shown splash is chosen at once, before any count or frequency rule
                    // is checked.
                    if (lastTime == -1) {
                        // 生成后首次展示
                        setSplashTag(String.valueOf(i));
                        result = true;
                        break;
                    }

                    //判断总次数是否小于投放总次数
                    if (getSplashGlobalTimes(i) == 0 || getSplashGlobalTimes(i) > 0 && getSplashShowCount(i) < getSplashGlobalTimes(i)) {
                        // 按规则判断
                        result = canShowSplashByRule(i, currentTime, lastTime);
                        if (result) {
                            break;
                        }
                    }
                }
            }
        }

        // When nothing qualifies, the stored tag is left as it was.
        return result;
    }

    /**
     * Applies index i's frequency rule and sets the tag to i when it passes. The rule can be
     * interval only, day limit only, or both; with neither configured the result is false.
     */
    public boolean canShowSplashByRule(int i, int currentTime, int lastTime) {
        boolean result = false;
        if (getSplashInterval(i) > 0 && getSplashDayTimes(i) == 0) {
            // 距上次展示已超过间隔
            if ((currentTime - getSplashLastShowTime(getSplashId(String.valueOf(i)))) >= getSplashInterval(i)) {
                setSplashTag(String.valueOf(i));
                result = true;
            }
        } else if (getSplashDayTimes(i) > 0 && getSplashInterval(i) == 0) {
            // Day buckets count from the splash start. Example: start 0, last 90000 (day 1) and
            // now 180000 (day 2) differ, so this is the day's first show.
            if ((lastTime - getSplashStart(i)) / SECONDS_PER_DAY != (currentTime - getSplashStart(i)) / SECONDS_PER_DAY) {
                // 当天首次展示
                setSplashTag(String.valueOf(i));
                // Resets the day count of the tag just set to i; recordSplashShown then raises it
                // to 1.
                setCurrentSplashDayShowCount(0);
                result = true;
            } else if (getSplashDayShowCount(i) < getSplashDayTimes(i)) {
                // 判断当日次数
                setSplashTag(String.valueOf(i));
                result = true;
            }
        } else if (getSplashDayTimes(i) > 0
                || getSplashInterval(i) > 0) {
            // Compares how many intervals fit in a day with the day limit. Example: interval 7200
            // gives 12 > 5 day times, so the day limit governs; interval 28800 gives 3, so the
            // interval governs.
            if (SECONDS_PER_DAY / getSplashInterval(i) > getSplashDayTimes(i)) {
                // 日次数优先
                if ((lastTime - getSplashStart(i)) / SECONDS_PER_DAY != (currentTime - getSplashStart(i)) / SECONDS_PER_DAY) {
                    // 当天首次展示
                    setSplashTag(String.valueOf(i));
                    setCurrentSplashDayShowCount(0);
                    result = true;
                } else if (getSplashDayShowCount(i) < getSplashDayTimes(i)) {
                    // 判断当日次数
                    setSplashTag(String.valueOf(i));
                    result = true;
                }
            } else if ((currentTime - getSplashLastShowTime(getSplashId(String.valueOf(i)))) >= getSplashInterval(i)) {
                // 距上次展示已超过间隔
                setSplashTag(String.valueOf(i));
                result = true;
            }
        }
        return result;
    }

    /**
     * 判断是否要显示视频或者是图片
     */
    public boolean hasSplashMedia(int mode) {
        String videoPath = getInstance().getCurrentSplashVideoPath();
        String pictuerPath = getInstance().getCurrentSplashPicPath();
        boolean result;
        if (mode == MODE_VIDEO_FIRST) {
            result = fileExists(videoPath) || fileExists(pictuerPath);
        } else {
            result = !fileExists(videoPath) && fileExists(pictuerPath);
        }
        return result;
    }

    /**
     * 判断文件是否存在
     */
    public boolean fileExists(String filePath) {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                return true;
            }
        } catch (Exception ignored) {

        }
        return false;
    }

    /**
     * 记录开机动画的展示时间和展示次数
     */
    public void recordSplashShown() {
        recordSplashShowTime(getSplashId(getSplashTag()));
        setCurrentSplashShowCount(getCurrentSplashShowCount() + 1);
        setCurrentSplashDayShowCount(getCurrentSplashDayShowCount() + 1);
    }

    public void resetSplashTag() {
        // The string "null" is also getSplashTag's default when nothing is stored.
        setSplashTag("null");
    }

    public int getSplashNo() {
        return prefs.getInt(KEY_SPLASH_NO, 0);
    }

    public void setSplashTag(String tag) {
        prefs.putString(KEY_SPLASH_TG, tag);
        // Keeping the cache in step lets getSplashTag skip prefs.
        currentTag = tag;
    }

    public String getSplashTag() {
        if (TextUtils.equals(currentTag, "default")) {
            currentTag = prefs.getString(KEY_SPLASH_TG, "null");
        }
        return currentTag;
    }

    public String getStayTime() {
        // Per-tag display time as a string, "3" when unset.
        return prefs.getString(KEY_STAY_TIME + getSplashTag(), "3");
    }

    public int getSplashStart(int i) {
        return prefs.getInt(KEY_SPLASH_START + i, 0);
    }

    public int getSplashEnd(int i) {
        return prefs.getInt(KEY_SPLASH_END + i, 0);
    }

    /**
     * Per-tag getters use the base key plus the tag, and per-index getters use the base key plus
     * the index; these are the same entries once the tag has been set from an index.
     */
    public String getCurrentSplashPicPath() {
        return prefs.getString(KEY_SPLASH_PIC_PATH + getSplashTag(), "");
    }

    public String getSplashVideoSign(int i) {
        return prefs.getString(KEY_SPLASH_VIDEO_SIGN + i, "");
    }

    public String getCurrentSplashVideoSign() {
        return prefs.getString(KEY_SPLASH_VIDEO_SIGN + getSplashTag(), "");
    }

    public String getSplashVideoPath(int i) {
        return prefs.getString(KEY_SPLASH_VIDEO_PATH + i, "");
    }

    public String getCurrentSplashVideoPath() {
        return prefs.getString(KEY_SPLASH_VIDEO_PATH + getSplashTag(), "");
    }

    public String getSplashPicPath(int i) {
        return prefs.getString(KEY_SPLASH_PIC_PATH + i, "");
    }

    public String getCurrentSplashUrl() {
        return prefs.getString(KEY_SPLASH_URL + getSplashTag(), "");
    }

    public int getSplashDayTimes(int i) {
        return prefs.getInt(KEY_SPLASH_DAY_TIMES + i, 0);
    }

    public int getSplashGlobalTimes(int i) {
        return prefs.getInt(KEY_SPLASH_GLOBAL_TIMES + i, 0);
    }

    public int getSplashInterval(int i) {
        return prefs.getInt(KEY_SPLASH_INTERVAL + i, 0);
    }

    public String getCurrentSplashAd() {
        return prefs.getString(KEY_SPLASH_AD + getSplashTag(), "");
    }

    public void recordSplashShowTime(String key) {
        prefs.putInt(KEY_SPLASH_LAST_SHOW_TIME + key, (int) (System.currentTimeMillis() / 1000));
    }

    public String getSplashId(String tag) {
        // Missing ids give "null", so every index without an id shares one last-show-time entry.
        return prefs.getString(KEY_SPLASH_ID + tag, "null");
    }

    public int getSplashLastShowTime(String key) {
        // -1 marks never shown, which shouldShowSplash treats as an immediate pick.
        return prefs.getInt(KEY_SPLASH_LAST_SHOW_TIME + key, -1);
    }

    public int getSplashShowCount(int i) {
        return prefs.getInt(KEY_SPLASH_SHOW_COUNT + i, 0);
    }

    public int getCurrentSplashShowCount() {
        return prefs.getInt(KEY_SPLASH_SHOW_COUNT + getSplashTag(), 0);
    }

    public void setCurrentSplashShowCount(int newCount) {
        prefs.putInt(KEY_SPLASH_SHOW_COUNT + getSplashTag(), newCount);
    }

    public int getSplashDayShowCount(int i) {
        return prefs.getInt(KEY_SPLASH_DAY_SHOW_COUNT + i, 0);
    }

    public int getCurrentSplashDayShowCount() {
        return prefs.getInt(KEY_SPLASH_DAY_SHOW_COUNT + getSplashTag(), 0);
    }

    public void setCurrentSplashDayShowCount(int newCount) {
        prefs.putInt(KEY_SPLASH_DAY_SHOW_COUNT + getSplashTag(), newCount);
    }

    // 是否开起了logo配置
    public Boolean isLocOperateEnabled() {
        return prefs.getBoolean(KEY_LOC_OPERATE_ENABLE, false);
    }

    // 获得logo的图标
    public String getLocOperateIcon() {
        return prefs.getString(KEY_LOC_OPERATE_ICON, "");
    }

    // 获得arrow图标
    public String getLocOperateArrow() {
        return prefs.getString(KEY_LOC_OPERATE_ARROW, "");
    }

    public String getLocOperateUrl() {
        // URL and text are empty unless the feature flag is on; the icon and arrow above are
        // returned regardless.
        return prefs.getBoolean(KEY_LOC_OPERATE_ENABLE, false) ? prefs.getString(KEY_LOC_OPERATE_URL, "") : "";
    }

    public String getLocOperateText() {
        return prefs.getBoolean(KEY_LOC_OPERATE_ENABLE, false) ? prefs.getString(KEY_LOC_OPERATE_TXT, "") : "";
    }

    /**
     * Null when no valid skin exists; otherwise always eight entries in order, each an empty
     * string when its key is absent.
     */
    public List<String> getNearbyIcons() {
        if (skinJson == null) {
            loadSkin();
        }

        if (skinJson == null) {
            return null;
        }

        List<String> icons = new ArrayList<String>();
        icons.add(skinJson.optString(KEY_ICON_NEARBY_1));
        icons.add(skinJson.optString(KEY_ICON_NEARBY_2));
        icons.add(skinJson.optString(KEY_ICON_NEARBY_3));
        icons.add(skinJson.optString(KEY_ICON_NEARBY_4));
        icons.add(skinJson.optString(KEY_ICON_NEARBY_5));
        icons.add(skinJson.optString(KEY_ICON_NEARBY_6));
        icons.add(skinJson.optString(KEY_ICON_NEARBY_7));
        icons.add(skinJson.optString(KEY_ICON_NEARBY_8));

        return icons;
    }

    public String getHomeBgUrl() {
        if (skinJson == null) {
            loadSkin();
        }

        return skinJson != null ? skinJson.optString(KEY_ANDR_HOME_BG) : "";
    }

    public String getHomeFgUrl() {
        if (skinJson == null) {
            loadSkin();
        }

        return skinJson != null ? skinJson.optString(KEY_ANDR_HOME_FG) : "";
    }

    public String getNearbyBg1Url() {
        if (skinJson == null) {
            loadSkin();
        }

        return skinJson != null ? skinJson.optString(KEY_ANDR_NEARBY_BG_1) : "";
    }

    public String getNearbyBg2Url() {
        if (skinJson == null) {
            loadSkin();
        }

        return skinJson != null ? skinJson.optString(KEY_ANDR_NEARBY_BG_2) : "";
    }

    public String getNearbyTextColor() {
        if (skinJson == null) {
            loadSkin();
        }

        return skinJson != null ? skinJson.optString(KEY_NEARBY_TEXT_COLOR) : "";
    }

    public void clearSkin() {
        // Clearing the stored JSON makes later loadSkin calls return early; start and end become
        // -1.
        skinJson = null;
        prefs.putString(KEY_NA_SKIN, "");
        prefs.putInt(KEY_SKIN_START_TIME, -1);
        prefs.putInt(KEY_SKIN_END_TIME, -1);
    }

    public void loadSkin() {
        String raw = prefs.getString(KEY_NA_SKIN, "");
        // An empty stored skin leaves skinJson as it was.
        if (!"".equals(raw)) {
            int currentTime = (int) (System.currentTimeMillis() / 1000);

            // The window is inclusive; missing times default to 0, so a stored skin without times
            // is cleared.
            if (currentTime < prefs.getInt(KEY_SKIN_START_TIME, 0)
                    || currentTime > prefs.getInt(KEY_SKIN_END_TIME, 0)) {
                clearSkin();
            } else {
                try {
                    skinJson = new JSONObject(raw);
                } catch (JSONException e) {
                    // Unparsable JSON stays stored, so each getter parses it again.
                    skinJson = null;
                }
            }
        }
    }

    public int getDataUpdateTime() {
        // -1 when never set.
        return prefs.getInt(KEY_DATA_UPDATE_TIME, -1);
    }

    public void setDataUpdateTime(int time) {
        prefs.putInt(KEY_DATA_UPDATE_TIME, time);
    }

    /**
     * 手机屏幕密度的缩放比例
     */
    public float getPhoneScale() {
        float scale;
        if (prefs.contains(KEY_PHONE_SCALE)) {
            scale = prefs.getFloat(KEY_PHONE_SCALE, 1);
        } else {
            // Computed once and then persisted, so later density changes are not picked up.
            // Example: density 3.0 gives 1.5.
            scale = AppContextHolder.getContext().getResources().getDisplayMetrics().density / 2;
            prefs.putFloat(KEY_PHONE_SCALE_DUP, scale);
        }

        return scale;
    }

    public String getH5Url() {
        String url = prefs.getString(KEY_H5_URL, "");
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Flag keyed by "show" plus the stored H5 id, set by markH5Shown.
        boolean isH5UrlShown = prefs.getBoolean("show" + prefs.getString(KEY_H5_ID, ""), false);
        if (isH5UrlShown) {
            return "";
        }

        int currentTime = (int) (System.currentTimeMillis() / 1000);

        // A missing end defaults to -1, which any current time exceeds, so the URL is dropped.
        // Example: start 100, end 200, now 250 also removes the URL.
        if (currentTime < prefs.getInt(KEY_H5_START, -1)
                || currentTime > prefs.getInt(KEY_H5_END, -1)) {
            // Removing the URL makes later calls return at the empty check.
            prefs.removeKey(KEY_H5_URL);
            url = "";
        }
        return url;
    }

    /**
     * 标识H5对应的pop已经显示
     */
    public void markH5Shown() {
        // Also blanks the URL, so getH5Url returns at its first check until a new URL is stored.
        prefs.putBoolean("show" + prefs.getString(KEY_H5_ID, ""), true);
        prefs.putString(KEY_H5_URL, "");
    }

    public int getYellowBannerTime() {
        return prefs.getInt(KEY_YELLOW_BANNER_TIME, 0);

    }

    public void setYellowBannerTime(int time) {
        prefs.putInt(KEY_YELLOW_BANNER_TIME, time);
    }

    public void markYellowBannerShown(String time) {
        // One flag per time string; flags for earlier times are kept.
        prefs.putBoolean(KEY_YELLOW_BANNER_SHOW + time, true);
    }

    public boolean isYellowBannerShown(String time) {
        return prefs.getBoolean(KEY_YELLOW_BANNER_SHOW + time, false);
    }

    /**
     * 开机动画展示行为打点
     */
    public void logSplashStat(String action, String type) {
        JSONObject jo = new JSONObject();
        try {
            // Content type follows whether the current tag's video file exists.
            if (fileExists(getCurrentSplashVideoPath())) {
                jo.put("contentType", "mov");
            } else {
                jo.put("contentType", "pic");
            }

            jo.put("c", GlobalConfig.getInstance().getLastLocationCityCode());
            jo.put("ek", OperationUtils.extractEkParam(getCurrentSplashUrl()));
            jo.put("showType", type);
        } catch (Exception ignored) {

        }

        // If a put fails, the fields added so far are still logged.
        ControlLogStatistics.getInstance().addLogWithArgs(action, jo);
    }

    public void markPlayStart() {
        this.lastPlayStart = System.currentTimeMillis();
    }

    public void logPlayTime() {
        if (fileExists(OperationManager.getInstance().getCurrentSplashVideoPath())) {
            long current = System.currentTimeMillis();
            // Whole seconds since markPlayStart. Example: start 1000 ms and now 13500 ms give 12,
            // which is logged.
            int playTime = (int) ((current - lastPlayStart) / 1000);
            JSONObject jo = new JSONObject();
            // Without a prior markPlayStart the start is 0, giving a huge value that is left out.
            if (playTime <= 20) {
                // 播放时间超过20s时，时长不打点
                try {
                    jo.put("playTime", playTime);
                } catch (Exception ignored) {
                }
            }

            try {
                jo.put("ek", OperationUtils.extractEkParam(OperationManager.getInstance().getCurrentSplashUrl()));
            } catch (Exception ignored) {

            }

            ControlLogStatistics.getInstance().addLogWithArgs("splash_screen_mov_play_time", jo);
            // Reset so that a repeat call without markPlayStart omits playTime.
            lastPlayStart = 0;
        }
    }
}
