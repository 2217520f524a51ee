package com.baidu.bainuo.component.security;

import com.baidu.bainuo.component.model.Component;

/**
 * JS桥调用的权限判断
 */
public abstract class ConfigStoreAdapter {

    /**
     * @return 组件是否可以调用action
     */
    public abstract boolean isAllowed(Component component, String action);
}
