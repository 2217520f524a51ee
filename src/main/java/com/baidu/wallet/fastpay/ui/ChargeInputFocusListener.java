/*
 * Shows the mobile input's cursor only while the input has focus. On gaining focus, it switches
 * contactsIcon to the close image if the text has any non-digit, such as the spaces in "138 0013",
 * and sets clearIconShown so the swap is done once. Empty text counts as digits only and switches
 * nothing.
 */
package com.baidu.wallet.fastpay.ui;

import android.text.TextUtils;
import android.view.View;

import com.baidu.wallet.core.utils.ResUtils;

class ChargeInputFocusListener implements View.OnFocusChangeListener {
    final ChargeFragment fragment;

    ChargeInputFocusListener(ChargeFragment chargeFragment) {
        fragment = chargeFragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        fragment.mobileEdit.setCursorVisible(hasFocus);
        if (hasFocus && !fragment.clearIconShown
                && !TextUtils.isDigitsOnly(fragment.mobileEdit.getText().toString()) && fragment.mAct != null) {
            fragment.clearIconShown = true;
            fragment.contactsIcon.setImageResource(ResUtils.drawable(fragment.mAct,
                    "wallet_fp_contacts_close_selector"));
        }
    }
}
