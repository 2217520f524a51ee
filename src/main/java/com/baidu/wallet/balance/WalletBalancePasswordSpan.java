/*
 * Clickable text span on the balance screen that starts the password-setting flow through
 * PasswordController when tapped.
 */
package com.baidu.wallet.balance;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.baidu.wallet.base.controllers.PasswordController;

class WalletBalancePasswordSpan extends ClickableSpan {
    final WalletBalanceActivity activity;

    WalletBalancePasswordSpan(WalletBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PasswordController.getPassWordInstance().setPasswdByUser(this.activity.mAct, this.activity);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // Because super.updateDrawState is not called, the span neither underlines nor applies the
        // link color, so the text keeps its own color.
        paint.setUnderlineText(false);
    }
}
