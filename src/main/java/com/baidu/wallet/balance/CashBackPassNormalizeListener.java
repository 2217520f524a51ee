/*
 * Continues the cash-back screen after the superclass's normalize step: when that step reports
 * true, the cash-back data is loaded; otherwise the activity is finished.
 */
package com.baidu.wallet.balance;

import android.content.Context;

import com.baidu.wallet.core.utils.PassUtil;

import java.util.Map;

class CashBackPassNormalizeListener extends PassUtil.PassNormalize {
    final CashBackAccumulateActivity activity;

    CashBackPassNormalizeListener(CashBackAccumulateActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNormalize(Context context, int result, Map params) {
        if(super.onNormalize(context, result, params)) {
            this.activity.loadCashBackData();
        } else {
            this.activity.finish();
        }

        // Returns false in both branches, whatever the superclass returned.
        return false;
    }
}
