/*
 * Turns the JSON reply of the shop push request into one call on a ShopPushCallback. Any of these
 * ends in onError: a transport failure, a non-zero or unreadable err_no, or a parsed model that is
 * null, has an empty title or does not hold exactly three items. Otherwise onSuccess receives the
 * model. With a null listener, the reply gets only the superclass handling.
 */
package com.baidu.baidumaps.ugc.shop.push;

import android.text.TextUtils;

import com.baidu.baidumaps.ugc.push.model.PushModel;
import com.baidu.baidumaps.ugc.redeem.RedeemDataHelper;
import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;
import com.baidu.platform.comapi.util.LogUtil2;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PushResponseHandler extends JsonHttpResponseHandler {

    private ShopPushCallback listener;
    /**
     * Matches the three fixed image and name slots that the result page fills.
     */
    public static final int EXPECTED_ITEM_COUNT = 3;

    public PushResponseHandler(ShopPushCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);

        int errno = getErrNo(response);
        if (errno != 0) {
            if (listener != null)
                listener.onError();
            return;
        }

        if (listener != null) {
            // Parsing happens only when someone listens, so a null listener skips this work
            // entirely.
            PushModel redeemModle = RedeemDataHelper.parseRedeemResult(response);
            if (redeemModle == null || TextUtils.isEmpty(redeemModle.title) || redeemModle.items.size() != EXPECTED_ITEM_COUNT) {
                listener.onError();
                return;
            }
            listener.onSuccess(redeemModle);
        }
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);

        if (listener != null)
            listener.onError();
    }

    private int getErrNo(JSONObject response) {
        // Starts at -1, so a null response, a missing err_no key or a value that cannot be read as
        // an int all count as failure in onSuccess.
        int errno = -1;
        if (response != null) {
            try {
                if (response.has("err_no")) {
                    errno = response.getInt("err_no");
                }
            } catch (JSONException e) {
                LogUtil2.error(PushResponseHandler.class.getSimpleName(), "exception", e);
            }
        }
        return errno;
    }
}
