/*
 * Hides the fragment's closeTipView on click by setting it to GONE, so the view also stops taking
 * layout space.
 */
package com.baidu.wallet.fastpay.ui;

import android.view.View;

class ChargeHideViewClickListener implements View.OnClickListener {
    final ChargeFragment fragment;

    ChargeHideViewClickListener(ChargeFragment chargeFragment) {
        fragment = chargeFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.closeTipView.setVisibility(View.GONE);
    }
}
