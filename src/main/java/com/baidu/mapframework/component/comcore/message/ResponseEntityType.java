package com.baidu.mapframework.component.comcore.message;

/**
 * 组件响应内容的类型
 */
public enum ResponseEntityType {
    OBJECT,
    JSON_STRING
}
