/*
 * Card-binding callback for the withdraw screen: on success it shows the bind-success toast and
 * then queries withdraw info again, while a failure does nothing.
 */
package com.baidu.wallet.balance;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.paysdk.api.BaiduPay;

class WithdrawBindCardCallback implements BaiduPay.IBindCardCallback {
    final WithdrawBalanceToBankActivity activity;

    WithdrawBindCardCallback(WithdrawBalanceToBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChangeFailed(String message) {
    }

    @Override
    public void onChangeSucceed() {
        GlobalUtils.toast(this.activity.mAct, ResUtils.getString(this.activity.mAct, "wallet_base_bind_success"));
        // The query runs after the toast has been shown.
        this.activity.queryWithdrawInfo();
    }
}
