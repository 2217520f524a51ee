package com.baidu.tuan.core.configservice;

/**
 * 配置项变化的监听；key为"*"时监听整个配置，old与new为变化前后的值（JsonElement）
 */
public interface ConfigChangeListener {
    void onConfigChange(String key, Object oldValue, Object newValue);
}
