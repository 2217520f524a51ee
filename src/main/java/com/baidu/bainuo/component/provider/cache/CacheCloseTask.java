/*
 * Background job, started by CacheCloseListener, that closes the cache held by ServiceManager when
 * one exists.
 */
package com.baidu.bainuo.component.provider.cache;

import com.baidu.bainuo.component.service.ServiceManager;

final class CacheCloseTask implements Runnable {

    final CacheCloseListener listener;

    CacheCloseTask(CacheCloseListener callback) {
        this.listener = callback;
    }

    @Override
    public final void run() {
        // This is the service-package CacheProvider, not the registry class of the same name in
        // this package.
        com.baidu.bainuo.component.service.CacheProvider cacheProvider = ServiceManager.getInstance().getCacheProvider();
        if (cacheProvider != null) {
            cacheProvider.close();
        }
    }
}
