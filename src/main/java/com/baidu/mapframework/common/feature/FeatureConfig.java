package com.baidu.mapframework.common.feature;

import com.baidu.mapframework.common.cloud.SwitchConfig;

/**
 * Whether the place-detail feature block is on (cloud switch "poiFeature").
 */
public class FeatureConfig {
    private static final FeatureConfig INSTANCE = new FeatureConfig();

    private FeatureConfig() {
    }

    public static FeatureConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return SwitchConfig.getInstance().getBoolean("poiFeature", false);
    }
}
