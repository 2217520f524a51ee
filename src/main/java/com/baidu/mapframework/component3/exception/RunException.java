package com.baidu.mapframework.component3.exception;

import com.baidu.platform.comapi.util.LogUtil2;

/**
 * 组件运行环境（沙箱）创建失败
 */
public class RunException extends Exception {
    private final static String tag = RunException.class.getName();

    public RunException(String detailMessage) {
        super(detailMessage);
        LogUtil2.logException(tag, "", this);
    }

    public RunException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        LogUtil2.logException(tag, "", this);
    }
}
