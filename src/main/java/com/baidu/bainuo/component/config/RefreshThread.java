/*
 * Runs the parent refresh on its own thread once both refresh steps are done, then replays each
 * listener queued during the refresh through the parent refresh and empties the queue, holding the
 * queue lock throughout.
 */
package com.baidu.bainuo.component.config;

import com.baidu.tuan.core.configservice.ConfigService;

import java.util.Iterator;

final class RefreshThread extends Thread {
    final boolean forceRefresh;
    final CompConfigService owner;

    RefreshThread(CompConfigService owner, boolean forceRefresh) {
        this.owner = owner;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final void run() {
        owner.superRefresh(forceRefresh);
        synchronized (owner.refreshListeners) {
            for (Iterator iter = owner.refreshListeners.iterator(); iter
                    .hasNext();) {
                owner.superRefresh((ConfigService.RefreshListener) iter.next());
                iter.remove();
            }
        }
    }
}
