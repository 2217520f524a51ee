package com.baidu.bainuo.component.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 组件页面共用的临时状态，reset 时清空
 */
public class StateHelper {
    private static final Map<String, Object> states = new HashMap<String, Object>();

    public static synchronized void put(String key, Object value) {
        states.put(key, value);
    }

    public static synchronized Object get(String key) {
        return states.get(key);
    }

    public static synchronized void reset() {
        states.clear();
        ToastUtils.cancel();
    }
}
