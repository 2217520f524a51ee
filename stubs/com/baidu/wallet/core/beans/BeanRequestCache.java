// Stand-in for the outside wallet SDK's request cache: pages hand request data to each other by id.
package com.baidu.wallet.core.beans;

import java.util.HashMap;
import java.util.Map;

public class BeanRequestCache {
    private static final BeanRequestCache INSTANCE = new BeanRequestCache();

    private final Map<String, Object> cache = new HashMap<String, Object>();

    public static BeanRequestCache getInstance() {
        return INSTANCE;
    }

    public synchronized void addBeanRequestToCache(String requestId, Object request) {
        cache.put(requestId, request);
    }

    public synchronized Object getBeanRequestFromCache(String requestId) {
        return cache.get(requestId);
    }
}
