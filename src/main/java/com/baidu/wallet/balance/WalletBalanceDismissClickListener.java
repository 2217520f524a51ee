/*
 * Close-and-confirm click handler: it dismisses a dialog through GlobalUtils.safeDismissDialog,
 * then hands control to the activity's handleDialogConfirm.
 */
package com.baidu.wallet.balance;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

class WalletBalanceDismissClickListener implements View.OnClickListener {
    final WalletBalanceActivity activity;

    WalletBalanceDismissClickListener(WalletBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        GlobalUtils.safeDismissDialog(this.activity.mAct, '\ufffe');
        this.activity.handleDialogConfirm();
    }
}
