/*
 * Abstract base for a component implementation: it stores the ComToken assigned through
 * setComToken and leaves dispatch, synchronous invoke (returning a Bundle) and asynchronous
 * request (answering through a RequestHandler) to subclasses.
 */
package com.baidu.mapframework.component2.message.base;

import android.os.Bundle;

import com.baidu.mapframework.component2.message.IComEntity;
import com.baidu.platform.comapi.util.LogUtil2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ComEntity represent the implement of Component
 */
public abstract class ComEntity implements IComEntity {
    private ComToken comToken;

    @Override
    public void setComToken(@NotNull ComToken comToken) {
        this.comToken = comToken;
    }

    @Override
    @NotNull
    public ComToken getComToken() {
        return comToken;
    }

    /**
     * Default returns null after logging; a subclass must override it to create objects on
     * request.
     */
    public Object handleCreateObject(@NotNull ComParams comParams) {
        LogUtil2.e("handleCreateObject");
        return null;
    }

    public abstract void handleDispatch(@Nullable ComParams comParams);

    // 同步任务
    public abstract Bundle handleInvoke(@Nullable ComParams comParams);

    // 异步任务
    public abstract void handleRequest(@Nullable ComParams comParams, @Nullable RequestHandler requestCallback);

    // 是否支持 running update
    @Override
    public boolean isSupportRunningUpdate() {
        // Running update stays off unless a subclass overrides this.
        return false;
    }
}
