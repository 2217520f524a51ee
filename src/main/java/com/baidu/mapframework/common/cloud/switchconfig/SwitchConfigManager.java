package com.baidu.mapframework.common.cloud.switchconfig;

import com.baidu.mapframework.common.cloud.SwitchConfig;

/**
 * The cloud feature switches (SwitchConfig).
 */
public class SwitchConfigManager {
    private static final SwitchConfigManager INSTANCE = new SwitchConfigManager();

    private SwitchConfigManager() {
    }

    public static SwitchConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key, boolean def) {
        return SwitchConfig.getInstance().getBoolean(key, def);
    }
}
