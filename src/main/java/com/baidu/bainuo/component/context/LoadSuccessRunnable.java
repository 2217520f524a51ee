/*
 * Reports OPENED with the newly synced component and page to the SyncProgressListener's callback.
 * SyncProgressListener posts it on the main handler after a successful sync finds the page.
 */
package com.baidu.bainuo.component.context;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.model.PageInfo;

final class LoadSuccessRunnable implements Runnable {
    final SyncProgressListener owner;
    final Component comp;
    final PageInfo page;

    LoadSuccessRunnable(SyncProgressListener owner, Component comp, PageInfo page) {
        this.owner = owner;
        this.comp = comp;
        this.page = page;
    }

    @Override
    public final void run() {
        owner.callback.onResult(comp, page, ComponentPageLoader.LoadStatus.OPENED, -1, -1);
    }
}
