/*
 * Starts WebViewActivity for the promotion detail page, with promotion_detail_url from the
 * response captured at construction in the jump_url extra. Its handling matches
 * ChargePromotionInfoClickListener.
 */
package com.baidu.wallet.fastpay.ui;

import android.content.Intent;
import android.view.View;

import com.baidu.wallet.fastpay.datamodel.PromotionInfoResponse;
import com.baidu.wallet.paysdk.ui.WebViewActivity;

class ChargePromotionLinkClickListener implements View.OnClickListener {
    final ChargeFragment fragment;

    final PromotionInfoResponse response;

    ChargePromotionLinkClickListener(ChargeFragment chargeFragment, PromotionInfoResponse promotionInfoResponse) {
        fragment = chargeFragment;
        response = promotionInfoResponse;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.mAct, WebViewActivity.class);
        intent.putExtra("jump_url", response.promotion_detail_url);
        fragment.mAct.startActivity(intent);
    }
}
