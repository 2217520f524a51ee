package com.baidu.mapframework.common.cloud.switches;

import com.baidu.mapframework.common.cloud.SwitchConfig;

/**
 * The cloud feature switches (SwitchConfig).
 */
public class SwitchConfigHolder {
    private static final SwitchConfigHolder INSTANCE = new SwitchConfigHolder();

    private SwitchConfigHolder() {
    }

    public static SwitchConfigHolder getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key, boolean def) {
        return SwitchConfig.getInstance().getBoolean(key, def);
    }
}
