/*
 * Bank-info click handler: it opens the bank-info flow through BaiduWallet with the activity's
 * mAct context, then finishes the balance activity.
 */
package com.baidu.wallet.balance;

import android.view.View;

import com.baidu.wallet.api.BaiduWallet;

class WalletBalanceBankInfoClickListener implements View.OnClickListener {
    final WalletBalanceActivity activity;

    WalletBalanceBankInfoClickListener(WalletBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        BaiduWallet.getInstance().checkMyBankInfo(this.activity.mAct);
        this.activity.finish();
    }
}
