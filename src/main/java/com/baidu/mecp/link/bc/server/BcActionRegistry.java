package com.baidu.mecp.link.bc.server;

import java.util.HashMap;
import java.util.Map;

/**
 * 接入方（appid）接收回复的广播action
 */
public class BcActionRegistry {
    private static final BcActionRegistry INSTANCE = new BcActionRegistry();

    private final Map<String, String> actions = new HashMap<String, String>();

    public static BcActionRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String appId, String action) {
        if (appId != null && action != null) {
            actions.put(appId, action);
        }
    }

    public synchronized String getAction(String appId) {
        return appId == null ? null : actions.get(appId);
    }
}
