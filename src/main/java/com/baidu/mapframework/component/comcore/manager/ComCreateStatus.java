package com.baidu.mapframework.component.comcore.manager;

/**
 * 组件实体创建状态
 */
public enum ComCreateStatus {
    SUCCESS,
    CREATING,
    NO_EXISTS,
    ERROR
}
