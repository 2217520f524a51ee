package com.baidu.baidumaps;

import com.baidu.mapframework.app.AppLifecycleManager;
import com.baidu.mapframework.common.account.AccountManager2;

/**
 * Loads the saved account session once at startup, so isLogin/getBduss answer from the cache
 * before any page asks.
 */
class AccountStartupTask extends AppLifecycleManager.LifecycleCallback {

    @Override
    public void onStartup() {
        AccountManager2.getInstance().initCacheSync(true);
    }
}
