/*
 * Reacts to the RNAuth result for the balance screen: result 0 clears needRefresh and loads
 * balance info, and any other code finishes the activity.
 */
package com.baidu.wallet.balance;

import com.baidu.wallet.rnauth.RNAuthCallBack;

class WalletBalanceRNAuthListener implements RNAuthCallBack {
    final WalletBalanceActivity activity;

    WalletBalanceRNAuthListener(WalletBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRNAuthResult(int result, String message) {
        if(result == 0) {
            this.activity.needRefresh = false;
            this.activity.loadBalanceInfo();
        } else {
            this.activity.finish();
        }

    }
}
