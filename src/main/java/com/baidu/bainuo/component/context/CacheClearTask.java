/*
 * Runnable that, when run, prewarms HybridViewPreloader with the application obtained from
 * ComponentBootstrap.
 */
package com.baidu.bainuo.component.context;

import com.baidu.bainuo.component.ComponentBootstrap;

final class CacheClearTask implements Runnable {
    final HybridView view;

    CacheClearTask(HybridView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        HybridViewPreloader.prewarm(ComponentBootstrap.getApplication());
    }
}
