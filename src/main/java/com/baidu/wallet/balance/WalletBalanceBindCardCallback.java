/*
 * Card-binding callback for the balance screen. On success it shows the bind-success toast, sets
 * needRefresh and reloads balance info. A failure is ignored.
 */
package com.baidu.wallet.balance;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.paysdk.api.BaiduPay;

class WalletBalanceBindCardCallback implements BaiduPay.IBindCardCallback {
    final WalletBalanceActivity activity;

    WalletBalanceBindCardCallback(WalletBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChangeFailed(String message) {
    }

    @Override
    public void onChangeSucceed() {
        GlobalUtils.toast(this.activity.mAct, ResUtils.getString(this.activity.mAct, "wallet_base_bind_success"));
        // needRefresh becomes true here, whereas the login and authentication paths set it to
        // false before loading.
        this.activity.needRefresh = true;
        this.activity.loadBalanceInfo();
    }
}
