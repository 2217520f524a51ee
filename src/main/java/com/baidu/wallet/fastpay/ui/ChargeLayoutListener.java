/*
 * Shows scrollShadow on every global layout pass only while scrollContent measures taller than
 * scrollContainer. Equal heights hide it.
 */
package com.baidu.wallet.fastpay.ui;

import android.view.View;
import android.view.ViewTreeObserver;

class ChargeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ChargeFragment fragment;

    ChargeLayoutListener(ChargeFragment chargeFragment) {
        fragment = chargeFragment;
    }

    @Override
    public void onGlobalLayout() {
        if (fragment.scrollContent.getMeasuredHeight() > fragment.scrollContainer.getMeasuredHeight()) {
            fragment.scrollShadow.setVisibility(View.VISIBLE);
        } else {
            fragment.scrollShadow.setVisibility(View.GONE);
        }
    }
}
