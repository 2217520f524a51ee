/*
 * Host-context listener whose start callback closes the service-level cache on a fresh background
 * thread.
 */
package com.baidu.bainuo.component.provider.cache;

import com.baidu.bainuo.component.context.HostContext;

//处理器的生命周期的监听者，收到通知时在后台线程关闭数据库
class CacheCloseListener extends HostContext.HostContextAdapter {

    final CacheProvider provider;

    CacheCloseListener(CacheProvider provider) {
        this.provider = provider;
    }

    //生命周期方法，在该方法中关闭数据库
    @Override
    public void onStart() {
        CacheCloseTask runnable = new CacheCloseTask(this);
        new Thread(runnable).start();

        // Clearing the flag makes the provider's next service call attach this same listener
        // again.
        provider.listenerRegistered = false;
        super.onStart();
    }
}
