/*
 * Lifecycle hook added for one watched HostContext. On destroy it takes that context's watcher out
 * of WatchAccountProvider's map and unregisters it from the session, so the destroyed page gets no
 * more account callbacks.
 */
package com.baidu.bainuo.component.module.account;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.module.account.session.AccountListener;

class WatchRemovalTask extends HostContext.HostContextAdapter {

    final HostContext context;
    final WatchAccountProvider outer;

    WatchRemovalTask(WatchAccountProvider provider, HostContext context) {
        this.outer = provider;

        this.context = context;
    }

    @Override
    public void onDestroy() {
        if (outer.watchers != null) {
            AccountListener w = (AccountListener) outer.watchers.remove(context);
            if (w != null) {
                outer.accountManager.removeWatcher(w);
            }
        }
    }
}
