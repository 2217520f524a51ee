/*
 * Yields a lazily resolved remote service object. call4 and getRemoteService both just delegate to
 * call.
 */
package com.baidu.bainuo.component.servicebridge;

import android.support.annotation.Nullable;

/**
 * 延迟获取服务接口的工厂
 */
public interface ServiceFactory {
    @Nullable
    Object call() throws Exception;

    /**
     * 取得远程服务对象（同 call）
     */
    default Object call4() throws Exception {
        return call();
    }

    default Object getRemoteService() throws Exception {
        return call();
    }
}
