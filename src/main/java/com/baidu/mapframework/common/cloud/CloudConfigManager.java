package com.baidu.mapframework.common.cloud;

import android.os.Bundle;

import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;

/**
 * Street-view settings from cloud control (see common.streetscape.CloudConfigManager).
 */
public class CloudConfigManager {
    private static final CloudConfigManager INSTANCE = new CloudConfigManager();

    private CloudConfigManager() {
    }

    public static CloudConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean isStreetEnabled() {
        return com.baidu.mapframework.common.streetscape.CloudConfigManager.getInstance().isStreetscapeEnabled();
    }

    public void openStreetScape(Bundle bundle, ComBaseParams params) {
        com.baidu.mapframework.common.streetscape.CloudConfigManager.getInstance().openStreetscape(bundle, params);
    }
}
