/*
 * Reacts to the RNAuth result for the withdraw screen: result 0 queries withdraw info, and any
 * other code finishes the activity.
 */
package com.baidu.wallet.balance;

import com.baidu.wallet.rnauth.RNAuthCallBack;

class WithdrawRNAuthListener implements RNAuthCallBack {
    final WithdrawBalanceToBankActivity activity;

    WithdrawRNAuthListener(WithdrawBalanceToBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRNAuthResult(int result, String message) {
        if(result == 0) {
            this.activity.queryWithdrawInfo();
        } else {
            this.activity.finish();
        }

    }
}
