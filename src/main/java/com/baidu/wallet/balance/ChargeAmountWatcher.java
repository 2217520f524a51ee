/*
 * Validates the charge amount as the user types. Input is first cut to at most two decimal places.
 * rootView is then shown, and confirmButton enabled, only when the field holds an amount that
 * parses above zero.
 */
package com.baidu.wallet.balance;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.StringUtils;

class ChargeAmountWatcher implements TextWatcher {
    final BalanceChargeActivity activity;

    ChargeAmountWatcher(BalanceChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // With no dot, dotIndex stays -1 and decimals stays empty, so the truncation below is
        // skipped.
        int dotIndex = editable.toString().indexOf(".");
        String decimals = "";
        if(dotIndex == -1) {
            LogUtil.d("zhangsan", "afterTextChanged.index == -1");
        } else {
            decimals = editable.toString().substring(dotIndex + 1);
        }

        // Keep at most two decimal places
        if(decimals.length() > 2) {
            // Example: for "12.345", dotIndex is 2 and substring(0, 5) gives "12.34". setText
            // fires this watcher again, and that nested pass finds two decimals and leaves the
            // text alone.
            this.activity.amountEdit.setText(editable.toString().substring(0, dotIndex + 1 + 2));
            // setText resets the cursor, so it is moved back to the end of the shortened text.
            this.activity.amountEdit.setSelection(this.activity.amountEdit.getText().toString().length());
        }

        // Reads the field again rather than using editable, so the check sees the truncated text.
        if(TextUtils.isEmpty(this.activity.amountEdit.getText())) {
            // If rootView or confirmButton is null, neither view is changed.
            if(this.activity.rootView != null && this.activity.confirmButton != null) {
                this.activity.rootView.setVisibility(View.GONE);
                this.activity.confirmButton.setEnabled(false);
            }
        } else if(this.activity.rootView != null && this.activity.confirmButton != null) {
            this.activity.rootView.setVisibility(View.VISIBLE);
            // Input such as "0" or "0.00" shows rootView but keeps confirmButton disabled.
            if(StringUtils.parseFloat(this.activity.amountEdit.getText().toString()) > 0.0F) {
                this.activity.confirmButton.setEnabled(true);
            } else {
                this.activity.confirmButton.setEnabled(false);
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }
}
