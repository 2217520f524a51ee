/*
 * Opens WebViewActivity from the fragment's mAct, passing the promotion response's
 * promotion_detail_url as the jump_url extra. The response is fixed at construction, so every
 * click opens the same address.
 */
package com.baidu.wallet.fastpay.ui;

import android.content.Intent;
import android.view.View;

import com.baidu.wallet.fastpay.datamodel.PromotionInfoResponse;
import com.baidu.wallet.paysdk.ui.WebViewActivity;

class ChargePromotionInfoClickListener implements View.OnClickListener {
    final ChargeFragment fragment;

    final PromotionInfoResponse response;

    ChargePromotionInfoClickListener(ChargeFragment chargeFragment, PromotionInfoResponse promotionInfoResponse) {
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
