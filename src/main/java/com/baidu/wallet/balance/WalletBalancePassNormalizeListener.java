/*
 * Continues the balance screen after the superclass's normalize step: when it reports true,
 * needRefresh is cleared and balance info is loaded; otherwise the activity finishes.
 */
package com.baidu.wallet.balance;

import android.content.Context;

import com.baidu.wallet.core.utils.PassUtil;

import java.util.Map;

class WalletBalancePassNormalizeListener extends PassUtil.PassNormalize {
    final WalletBalanceActivity activity;

    WalletBalancePassNormalizeListener(WalletBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNormalize(Context context, int result, Map params) {
        if(super.onNormalize(context, result, params)) {
            this.activity.needRefresh = false;
            this.activity.loadBalanceInfo();
        } else {
            this.activity.finish();
        }

        // Returns false in both branches, whatever the superclass returned.
        return false;
    }
}
