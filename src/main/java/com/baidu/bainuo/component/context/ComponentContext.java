package com.baidu.bainuo.component.context;

/**
 * 组件页面的上下文（HostContext 是它的子类型），供按上下文管理请求的 provider 使用
 */
public interface ComponentContext {

    /**
     * 上下文生命周期的监听
     */
    abstract class LifecycleListener extends HostContext.HostContextAdapter {
    }

    void addLifecycleCallback(LifecycleCallbacks listener);

    default void addLifecycleListener(LifecycleListener listener) {
        addLifecycleCallback(listener);
    }
}
