package com.baidu.baidumaps.common.upgrade;

import org.json.JSONObject;

/**
 * Keeps the latest "lcupgrade" cloud-control content: the version the server offers for an
 * upgrade. A null content (nothing offered) clears what was kept.
 */
public class VersionUpdateManager {

    private static final VersionUpdateManager INSTANCE = new VersionUpdateManager();

    private JSONObject upgradeContent;

    private VersionUpdateManager() {
    }

    public static VersionUpdateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void handleCloudControlContent(JSONObject content) {
        upgradeContent = content;
    }
}
