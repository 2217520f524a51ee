/*
 * On startup, initializes the cashier launcher with the shared context from AppContextHolder, cast
 * to Application, so that holder must hold an Application by then.
 */
package com.baidu.baidumaps;

import android.app.Application;

import com.baidu.mapframework.app.AppLifecycleManager;
import com.baidu.mapframework.common.cashier.CashierLauncher;
import com.baidu.platform.comapi.AppContextHolder;

class ApplicationInitTask extends AppLifecycleManager.LifecycleCallback {

    @Override
    public void onStartup() {
        CashierLauncher.init((Application) AppContextHolder.getContext());
    }
}
