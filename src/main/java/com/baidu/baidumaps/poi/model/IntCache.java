/*
 * A process-wide string-to-int map reached through a lazily created singleton. get returns 0 for a
 * missing key, which cannot be told apart from a stored 0.
 */
package com.baidu.baidumaps.poi.model;

import java.util.HashMap;

public class IntCache {
    private static IntCache instance;
    private static HashMap<String, Integer> map = new HashMap<>();

    private IntCache() {
    }

    public static IntCache getInstance() {
        if (instance == null) {
            instance = new IntCache();
        }
        return instance;
    }

    public void put(String key, int val) {
        map.put(key, Integer.valueOf(val));
    }

    public int get(String key) {
        return map.containsKey(key) ? map.get(key).intValue() : 0;
    }
}
