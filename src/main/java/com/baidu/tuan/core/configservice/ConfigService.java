package com.baidu.tuan.core.configservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * 服务器下发的配置
 */
public interface ConfigService {

    interface RefreshListener {
        void onRefreshComplete(boolean success);
    }

    boolean getBoolean(String name, boolean defaultValue);

    int getInt(String name, int defaultValue);

    double getDouble(String name, double defaultValue);

    String getString(String name, String defaultValue);

    JsonObject getJsonObject(String name);

    JsonArray getJsonArray(String name);

    Object getObject(String name, Class cls);

    JsonObject dump();

    void addListener(String key, ConfigChangeListener listener);

    void removeListener(String key, ConfigChangeListener listener);

    void refresh();

    void refresh(boolean force);

    void refresh(RefreshListener listener);

    boolean refreshSync();

    /**
     * 是否已取得有效的配置（来自服务器或缓存文件）
     */
    boolean isValided();
}
