/*
 * RNAuthCallBack result handler. Code 0 finishes through fragment.onLoginComplete, and any other
 * code shows the returned message s as a toast on mAct.
 */
package com.baidu.wallet.fastpay.ui;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.rnauth.RNAuthCallBack;

class ChargeRNAuthCallback implements RNAuthCallBack {
    final ChargeFragment fragment;

    ChargeRNAuthCallback(ChargeFragment chargeFragment) {
        fragment = chargeFragment;
    }

    @Override
    public void onRNAuthResult(int i, String s) {
        if (i == 0) {
            fragment.onLoginComplete();
            return;
        } else {
            GlobalUtils.toast(fragment.mAct, s);
            return;
        }
    }
}
