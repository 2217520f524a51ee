package com.baidu.mapframework.api2;

/**
 * The long-lived push connection of one module.
 */
public interface ComLongLinkApi {
    boolean register(ComLongLinkDataCallback callback);
}
