/*
 * Parses the JSON reply of an asynchronous HTTP request into a ShopListResult with ShopListParser
 * and passes it to a PoiResultListener. The HTTP client calls onSuccess or onFailure. onSuccess
 * reports onDataLoaded for a non-null result and onDataError otherwise. onFailure reports
 * onDataError with null. With a null listener, both callbacks only run the superclass method.
 * SubwayEntranceRequest takes an instance of this class for its query.
 */
package com.baidu.baidumaps.poi.search;

import com.baidu.baidumaps.poi.item.PoiResultListener;
import com.baidu.baidumaps.poi.model.ShopListResult;
import com.baidu.baidumaps.poi.parser.ShopListParser;
import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;
import com.baidu.platform.comapi.util.LogUtil2;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析地铁的结果
 *
 */
public class ShopResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = "ShopResponseHandler";

    /**
     * May be null. Each callback checks it before parsing, so a handler built with null never
     * parses the reply.
     */
    private PoiResultListener listener;

    public ShopResponseHandler(PoiResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
            JSONObject response) {
        // The superclass handling runs before any parsing or listener call.
        super.onSuccess(statusCode, headers, response);
        if (listener != null) {
            ShopListResult result = null;
            try {
                result = new ShopListParser().parseShopList(response);
            } catch (JSONException e) {
                LogUtil2.logError(TAG, e.getMessage());
                listener.onDataError(result);
                return;
            }
            // Any non-null parsed result counts as success; no error code is checked. After a
            // JSONException, onDataError runs once, with null.
            if (result != null) {
                listener.onDataLoaded(result);
            } else {
                listener.onDataError(result);
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable e,
            JSONObject errorResponse) {
        // A transport or HTTP failure gives no partial data: the listener gets onDataError with
        // null, whatever errorResponse holds.
        super.onFailure(statusCode, headers, e, errorResponse);
        if (listener != null) {
            listener.onDataError(null);
        }
    }

}
