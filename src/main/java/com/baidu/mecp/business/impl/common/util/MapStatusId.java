package com.baidu.mecp.business.impl.common.util;

import com.baidu.mecp.util.Hasher;

/**
 * Builds a unique map status key from the app id and the current time.
 */
public class MapStatusId {
    /**
     * Two calls for one appId within the same millisecond give the same key.
     */
    public static String createKey(String appId) {
        String key = Hasher.hash(appId + System.currentTimeMillis());
        return "com.baidu.BaiduMap.MECP.MAP_STATUS_" + key;
    }
}
