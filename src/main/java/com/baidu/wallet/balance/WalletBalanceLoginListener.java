/*
 * Login result listener for the balance screen. On success it stores the credential through
 * AccountManager, clears needRefresh and reloads balance info. A failure does nothing.
 */
package com.baidu.wallet.balance;

import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.base.datamodel.AccountManager;

class WalletBalanceLoginListener implements ILoginBackListener {
    final WalletBalanceActivity activity;

    WalletBalanceLoginListener(WalletBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(int code, String message) {
    }

    @Override
    public void onSuccess(int type, String value) {
        AccountManager.getInstance(this.activity.mAct).saveBdussOrToken(type, value);
        this.activity.needRefresh = false;
        this.activity.loadBalanceInfo();
    }
}
