package com.baidu.bainuo.component.config;

import com.baidu.tuan.core.configservice.ConfigChangeListener;
import com.baidu.tuan.core.configservice.ConfigService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * 组件运行环境的基本读取接口：按名字取值、监听变化与刷新
 */
public interface EnvironmentBase extends KeyResolver {
    String resolve(String name);

    boolean getBoolean(String name, boolean defvalue);

    JsonArray getJsonArray(String name);

    JsonObject getJsonObject(String name);

    void addListener(String key, ConfigChangeListener listener);

    void refresh(ConfigService.RefreshListener listener);
}
