package com.baidu.baidumaps.base.localmap;

import com.baidu.mapframework.common.config.GlobalConfig;

/**
 * Starts the automatic update of downloaded offline maps when the user allows it.
 */
public class LocalMapUpdater {

    private LocalMapUpdater() {
    }

    /**
     * Updates every downloaded city that has a newer version, only when auto-download is on and
     * the offline maps have started; otherwise nothing happens.
     */
    public static void checkAutoUpdate() {
        if (!GlobalConfig.getInstance().isAutoDownload()) {
            return;
        }
        LocalMapManager2 manager = LocalMapManager2.getInstance();
        if (manager.isStarted() && manager.getUpdateCount() > 0) {
            manager.startUpdateAll();
        }
    }
}
