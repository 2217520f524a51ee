package com.baidu.mapframework.component;

/**
 * 组件相关的常量
 */
public final class ComConstant {

    private ComConstant() {
    }

    /**
     * 通过 open api（baidumap://map/component?...）打开组件时的参数名
     */
    public interface OPEN_API {
        String COM_NAME = "comName";
        String TARGET = "target";
        String PARAM = "param";
    }
}
