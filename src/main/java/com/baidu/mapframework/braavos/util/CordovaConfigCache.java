package com.baidu.mapframework.braavos.util;

import com.baidu.mapframework.braavos.ConfigXmlParser;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 按包名缓存已解析的网页容器配置
 */
public class CordovaConfigCache {

    private static final CordovaConfigCache INSTANCE = new CordovaConfigCache();

    private final ConcurrentHashMap<String, ConfigXmlParser> configs = new ConcurrentHashMap<String, ConfigXmlParser>();

    public static CordovaConfigCache getInstance() {
        return INSTANCE;
    }

    public ConfigXmlParser getConfig(String packageName) {
        return packageName == null ? null : configs.get(packageName);
    }

    public void putConfig(String packageName, ConfigXmlParser parser) {
        if (packageName != null && parser != null) {
            configs.put(packageName, parser);
        }
    }
}
