/*
 * Reacts to the RNAuth result for the cash-back screen: result 0 loads the cash-back data, and any
 * other code finishes the activity.
 */
package com.baidu.wallet.balance;

import com.baidu.wallet.rnauth.RNAuthCallBack;

class CashBackRNAuthListener implements RNAuthCallBack {
    final CashBackAccumulateActivity activity;

    CashBackRNAuthListener(CashBackAccumulateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRNAuthResult(int result, String message) {
        if(result == 0) {
            this.activity.loadCashBackData();
        } else {
            this.activity.finish();
        }

    }
}
