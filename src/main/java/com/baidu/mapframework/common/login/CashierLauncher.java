package com.baidu.mapframework.common.login;

import com.baidu.wallet.api.ILoginBackListener;

/**
 * Sign-in for the wallet (see common.cashier.CashierLauncher).
 */
public class CashierLauncher {
    private CashierLauncher() {
    }

    public static void setLoginBackListener(ILoginBackListener listener) {
        com.baidu.mapframework.common.cashier.CashierLauncher.setLoginBackListener(listener);
    }
}
