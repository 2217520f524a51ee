/*
 * Receives the outcome of a shop push request: a validated model or an error.
 */
package com.baidu.baidumaps.ugc.shop.push;

import com.baidu.baidumaps.ugc.push.model.PushModel;

public interface ShopPushCallback {

    void onSuccess(PushModel redeemModel);

    void onError();
}
