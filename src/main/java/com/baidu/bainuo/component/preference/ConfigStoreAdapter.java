package com.baidu.bainuo.component.preference;

import com.baidu.bainuo.component.config.EnvironmentService;
import com.baidu.bainuo.component.model.Component;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 按服务器配置判断JS桥权限：配置项 "bridgedeny" 为 {组件id: [禁止的action...]}，
 * "*" 对所有组件生效；未列出的调用均允许
 */
public class ConfigStoreAdapter extends com.baidu.bainuo.component.security.ConfigStoreAdapter {
    private static final String KEY_DENY = "bridgedeny";

    private final EnvironmentService config;

    public ConfigStoreAdapter(EnvironmentService config) {
        this.config = config;
    }

    @Override
    public boolean isAllowed(Component component, String action) {
        if (config == null || action == null) {
            return true;
        }
        JsonObject deny = config.getJsonObject(KEY_DENY);
        if (deny == null) {
            return true;
        }
        if (contains(deny.get("*"), action)) {
            return false;
        }
        return component == null || !contains(deny.get(component.getId()), action);
    }

    private static boolean contains(JsonElement list, String action) {
        if (list == null || !list.isJsonArray()) {
            return false;
        }
        JsonArray array = list.getAsJsonArray();
        for (JsonElement e : array) {
            if (e.isJsonPrimitive() && action.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }
}
