package com.baidu.mecp.business.framework.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 业务名到业务配置的登记表
 */
public class BusinessConfigRegistry {
    private static final BusinessConfigRegistry INSTANCE = new BusinessConfigRegistry();

    private final Map<String, BusinessConfig> configs = new HashMap<String, BusinessConfig>();

    public static BusinessConfigRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String business, BusinessConfig config) {
        if (business != null && config != null) {
            configs.put(business, config);
        }
    }

    public synchronized BusinessConfig get(String business) {
        return business == null ? null : configs.get(business);
    }
}
