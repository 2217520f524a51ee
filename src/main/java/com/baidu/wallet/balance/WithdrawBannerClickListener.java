/*
 * Opens the withdraw banner in WebViewActivity, passing withdrawInfo.banner_info.banner_url as the
 * "jump_url" extra.
 */
package com.baidu.wallet.balance;

import android.content.Intent;
import android.view.View;

import com.baidu.wallet.paysdk.ui.WebViewActivity;

class WithdrawBannerClickListener implements View.OnClickListener {
    final WithdrawBalanceToBankActivity activity;

    WithdrawBannerClickListener(WithdrawBalanceToBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity.mAct, WebViewActivity.class);
        // Requires withdrawInfo and its banner_info to be non-null at click time, or this line
        // throws NullPointerException.
        intent.putExtra("jump_url", this.activity.withdrawInfo.banner_info.banner_url);
        this.activity.startActivity(intent);
    }
}
