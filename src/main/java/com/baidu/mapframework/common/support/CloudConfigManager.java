package com.baidu.mapframework.common.support;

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

    /**
     * True when reverse geocoding should ask for the extra street-view fields.
     */
    public boolean isExtfEnabled() {
        return com.baidu.mapframework.common.streetscape.CloudConfigManager.getInstance().isStreetscapeEnabled();
    }
}
