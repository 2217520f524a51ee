/*
 * Lazily created singleton whose init first initializes MecpConfig and then loads the mecp.xml
 * business configs. Once the flag is set, later calls do nothing. Because the flag is set before
 * the work, a failed load is not retried, and the loader's boolean result is ignored.
 */
package com.baidu.mecp.business.framework.config;

import android.content.Context;

public class MecpConfigManager {

    private boolean initialized = false;

    private MecpConfigManager() {
    }

    /**
     * 初始化接入配置信息
     *
     * @param context
     */
    public void init(Context context) {
        if (!initialized) {
            initialized = true;
            MecpConfig.getInstance().init(context);
            new BusinessConfigLoader().loadConfig(context);
        }
    }

    public static MecpConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is initialized only on the first getInstance call, and JVM class
     * initialization creates INSTANCE exactly once.
     */
    private static class InstanceHolder {
        private static final MecpConfigManager INSTANCE = new MecpConfigManager();
    }

}
