package com.baidu.mapframework.component3.exception;

import com.baidu.platform.comapi.util.LogUtil2;

/**
 * 组件配置（config.txt）缺失或格式错误
 */
public class ConfigException extends Exception {
    private final static String tag = ConfigException.class.getName();

    public ConfigException(String detailMessage) {
        super(detailMessage);
        LogUtil2.logException(tag, "", this);
    }

    public ConfigException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        LogUtil2.logException(tag, "", this);
    }
}
