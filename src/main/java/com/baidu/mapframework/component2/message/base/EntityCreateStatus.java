package com.baidu.mapframework.component2.message.base;

/**
 * 组件实体创建状态
 */
public enum EntityCreateStatus {
    SUCCESS,
    CREATING,
    NO_EXISTS,
    ERROR
}
