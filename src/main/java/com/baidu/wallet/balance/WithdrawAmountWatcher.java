/*
 * Recomputes the withdraw screen each time the amount text changes. It shows or hides the clear
 * icon, records the raw text and rebuilds the estimated message for the selected card. It then
 * cuts the input to two decimals and enables withdrawButton only for a positive amount no greater
 * than maxAmount. Above that limit, the message and the quota tip depend on whether leftQuota
 * exceeds availableAmount, and a statistics event is logged. A valid amount is copied into the
 * activity's amount field.
 */
package com.baidu.wallet.balance;

import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.stastics.StatServiceEvent;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;

class WithdrawAmountWatcher implements TextWatcher {
    final WithdrawBalanceToBankActivity activity;

    WithdrawAmountWatcher(WithdrawBalanceToBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        // 8 and 0 are View.GONE and View.VISIBLE.
        this.activity.clearAmountIcon.setVisibility(TextUtils.isEmpty(text)?8:0);
        // mLastHowMuch receives the text before any truncation.
        this.activity.mLastHowMuch = text;
        // The color is reset to the normal shade on every change, so a red warning from an earlier
        // keystroke does not remain.
        this.activity.estimatedMsgText.setTextColor(ResUtils.getColor(this.activity.mAct, "ebpay_text_222222"));
        float amountValue = 0.0F;
        if(this.activity.withdrawInfo != null && this.activity.selectedCard != null) {
            // For a card with bank_status "2" and both messages non-empty, the two messages are
            // joined and the part after the first full-width comma is colored.
            if("2".equals(this.activity.selectedCard.bank_status) && !TextUtils.isEmpty(this.activity.selectedCard.maintained_msg) && !TextUtils.isEmpty(this.activity.selectedCard.estimated_msg)) {
                SpannableString spannable = new SpannableString(this.activity.selectedCard.maintained_msg + this.activity.selectedCard.estimated_msg);
                // -65536 is opaque red in ARGB, and 34 is SPAN_EXCLUSIVE_INCLUSIVE. If the text
                // has no full-width comma, indexOf returns -1, the span starts at 0 and the whole
                // text turns red.
                spannable.setSpan(new ForegroundColorSpan(-65536), spannable.toString().indexOf("，") + 1, spannable.length(), 34);
                this.activity.estimatedMsgText.setText(spannable);
            } else {
                this.activity.estimatedMsgText.setText(this.activity.selectedCard.estimated_msg);
            }
        } else {
            // Without withdrawInfo or a selected card, the message is cleared.
            this.activity.estimatedMsgText.setText("");
        }

        // Keep at most two decimal places
        int dotIndex = text.indexOf(".");
        // Example: "5.678" has dotIndex 1 and length 5; 5 - 1 = 4 > 3, so it becomes "5.67".
        // setText runs this watcher again with the shorter text.
        if(dotIndex > -1 && text.length() - dotIndex > 3) {
            text = text.substring(0, dotIndex + 3);
            this.activity.howMuchEdit.setText(text);
            this.activity.howMuchEdit.setSelection(text.length());
        }

        // If parsing throws, amountValue stays 0.0 and the else branch below disables the button.
        try {
            amountValue = StringUtils.parseFloat(text.toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Tests the untruncated editable; truncation never empties the text, so both are empty
        // together.
        if(!TextUtils.isEmpty(editable.toString()) && amountValue > 0.0F) {
            // The text is parsed again here instead of reusing amountValue.
            if(StringUtils.parseFloat(text) > this.activity.maxAmount) {
                // When leftQuota exceeds availableAmount, the beyond-amount text is shown and
                // quotaTipsText hidden. Otherwise the beyond-quota text, filled with the formatted
                // maxAmount, is shown and quotaTipsText made visible.
                if(this.activity.leftQuota > this.activity.availableAmount) {
                    PayStatisticsUtil.onEvent(this.activity.getActivity(), StatServiceEvent.EVENT_WITHDRAW_INPUT_EXTRA_AMOUNT, "");
                    this.activity.estimatedMsgText.setText(ResUtils.getString(this.activity.mAct, "bd_wallet_balance_beyond_amount"));
                    this.activity.quotaTipsText.setVisibility(View.GONE);
                } else {
                    PayStatisticsUtil.onEvent(this.activity.getActivity(), StatServiceEvent.EVENT_WITHDRAW_INPUT_EXTRA_QUOTA, "");
                    this.activity.estimatedMsgText.setText(String.format(ResUtils.getString(this.activity.mAct, "bd_wallet_balance_beyond_quota"), new Object[]{StringUtils.formatAmount(Float.toString(this.activity.maxAmount))}));
                    this.activity.quotaTipsText.setVisibility(View.VISIBLE);
                }

                // Both over-limit branches end with red text and a disabled button.
                this.activity.estimatedMsgText.setTextColor(ResUtils.getColor(this.activity.mAct, "ebpay_text_red_queqiao"));
                this.activity.withdrawButton.setEnabled(false);
            } else {
                this.activity.quotaTipsText.setVisibility(View.GONE);
                this.activity.withdrawButton.setEnabled(true);
                // amount changes only on valid input, so after invalid input it still holds the
                // last valid value.
                this.activity.amount = text;
            }
        } else {
            // Empty or non-positive input disables the button and leaves amount unchanged.
            this.activity.withdrawButton.setEnabled(false);
            this.activity.quotaTipsText.setVisibility(View.GONE);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }
}
