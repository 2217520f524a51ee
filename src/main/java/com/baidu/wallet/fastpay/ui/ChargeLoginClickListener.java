/*
 * Login callback for the right title button. On success it clicks the stored view again, so that
 * button's handler reruns with the user logged in. Failure does nothing.
 */
package com.baidu.wallet.fastpay.ui;

import android.view.View;

import com.baidu.wallet.api.ILoginBackListener;

class ChargeLoginClickListener implements ILoginBackListener {
    final ChargeRightButtonClickListener parent;
    final View view;

    ChargeLoginClickListener(ChargeRightButtonClickListener rightbuttonclicklistener, View v) {
        parent = rightbuttonclicklistener;
        view = v;
    }

    @Override
    public void onFail(int i, String s) {

    }

    @Override
    public void onSuccess(int i, String s) {
        view.performClick();
    }
}
