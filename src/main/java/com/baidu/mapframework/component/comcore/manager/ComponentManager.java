package com.baidu.mapframework.component.comcore.manager;

import com.baidu.mapframework.componentimpl.ComponentManagerImpl;

/**
 * 组件管理入口
 */
public final class ComponentManager {

    private static final IComponentManager INSTANCE = new ComponentManagerImpl();

    private ComponentManager() {
    }

    public static IComponentManager getComponentManager() {
        return INSTANCE;
    }
}
