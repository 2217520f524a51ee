package com.baidu.mapframework.common.cloudconfig;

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

    private static com.baidu.mapframework.common.streetscape.CloudConfigManager core() {
        return com.baidu.mapframework.common.streetscape.CloudConfigManager.getInstance();
    }

    public boolean isEnabled() {
        return core().isStreetscapeEnabled();
    }

    public boolean isSwitchOn() {
        return core().isStreetscapeEnabled();
    }

    public boolean isExtEnabled() {
        return core().isStreetscapeEnabled();
    }

    public boolean isPanoramaEnabled() {
        return core().isStreetscapeEnabled();
    }

    public Bundle parseBundle(String query) {
        return core().createBundle(query);
    }

    public ComBaseParams parseComParams(ComBaseParams params, String query) {
        return core().fillParams(params, query);
    }
}
