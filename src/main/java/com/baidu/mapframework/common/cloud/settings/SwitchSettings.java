package com.baidu.mapframework.common.cloud.settings;

import com.baidu.mapframework.common.cloud.SwitchConfig;

/**
 * The cloud feature switches (SwitchConfig).
 */
public class SwitchSettings {
    private static final SwitchSettings INSTANCE = new SwitchSettings();

    private SwitchSettings() {
    }

    public static SwitchSettings getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key, boolean def) {
        return SwitchConfig.getInstance().getBoolean(key, def);
    }
}
