package com.baidu.baidumaps.common.update;

import com.baidu.baidumaps.common.feature.RedPointEvent;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.util.BMEventBus;

/**
 * Red points of the offline tools: one on the offline map entry while a city map update waits,
 * one on the navigation package entry while a download update waits. The flags are stored, so
 * they survive restarts until the user opens the entry; each change posts a RedPointEvent.
 */
public class RedPointManager {
    private static final String PREFS_NAME = "red_point_config";
    private static final String KEY_OFFLINE_MAP = "offline_map_red_point";
    private static final String KEY_NAVI_DOWNLOAD = "navi_download_red_point";
    private static final RedPointManager INSTANCE = new RedPointManager();

    private Preferences preferences;

    public static RedPointManager getInstance() {
        return INSTANCE;
    }

    private RedPointManager() {
    }

    private synchronized Preferences prefs() {
        if (preferences == null && AppContextHolder.getAppContext() != null) {
            preferences = Preferences.build(AppContextHolder.getAppContext(), PREFS_NAME);
        }
        return preferences;
    }

    private boolean get(String key) {
        Preferences p = prefs();
        return p != null && p.getBoolean(key, false);
    }

    private void set(String key, boolean show) {
        Preferences p = prefs();
        if (p != null && p.getBoolean(key, false) != show) {
            p.putBoolean(key, show);
            BMEventBus.getInstance().post(new RedPointEvent());
        }
    }

    public boolean hasOfflineMapRedPoint() {
        return get(KEY_OFFLINE_MAP);
    }

    public void setOfflineMapRedPoint(boolean show) {
        set(KEY_OFFLINE_MAP, show);
    }

    public boolean hasNaviDownloadRedPoint() {
        return get(KEY_NAVI_DOWNLOAD);
    }

    public void setNaviDownloadRedPoint(boolean show) {
        set(KEY_NAVI_DOWNLOAD, show);
    }
}
