/*
 * Close handler that dismisses a dialog through GlobalUtils.safeDismissDialog and then ends the
 * withdraw activity with finishWithoutAnim.
 */
package com.baidu.wallet.balance;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

class WithdrawCloseClickListener implements View.OnClickListener {
    final WithdrawBalanceToBankActivity activity;

    WithdrawCloseClickListener(WithdrawBalanceToBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        GlobalUtils.safeDismissDialog(this.activity.mAct, 65520);
        this.activity.finishWithoutAnim();
    }
}
