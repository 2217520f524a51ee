/*
 * Login callback that calls fragment.onLoginComplete on success and does nothing on failure.
 */
package com.baidu.wallet.fastpay.ui;

import com.baidu.wallet.api.ILoginBackListener;

class ChargeLoginListener implements ILoginBackListener {
    final ChargeFragment fragment;

    ChargeLoginListener(ChargeFragment chargeFragment) {
        fragment = chargeFragment;
    }

    @Override
    public void onFail(int i, String s) {

    }

    @Override
    public void onSuccess(int i, String s) {
        fragment.onLoginComplete();
    }
}
