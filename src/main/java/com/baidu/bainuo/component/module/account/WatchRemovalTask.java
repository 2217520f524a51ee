package com.baidu.bainuo.component.module.account;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.module.account.session.AccountListener2;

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
            AccountListener2 w = (AccountListener2) outer.watchers.remove(context);
            if (w != null) {
                outer.accountManager.removeWatcher(w);
            }
        }
    }
}
