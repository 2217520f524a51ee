/*
 * Parses the JSON reply of an asynchronous HTTP request into a RecommendDishCallback with
 * RecommendParser and passes it to a PoiResultListener. The HTTP client calls onSuccess or
 * onFailure. Unlike the exit and shop handlers, success also requires errCode 0 in the parsed
 * result. onFailure reports onDataError with null. With a null listener, both callbacks only run
 * the superclass method.
 */
package com.baidu.baidumaps.poi.search;

import com.baidu.baidumaps.poi.item.PoiResultListener;
import com.baidu.baidumaps.poi.model.RecommendDishCallback;
import com.baidu.baidumaps.poi.parser.RecommendParser;
import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;
import com.baidu.platform.comapi.util.LogUtil2;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommandResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = "RecommandResponseHandler";
    /**
     * May be null. Each callback checks it before doing any work, so parsing is skipped without a
     * listener.
     */
    private PoiResultListener listener;

    public RecommandResponseHandler(PoiResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          JSONObject response) {
        // The superclass handling runs before parsing and before any listener call.
        super.onSuccess(statusCode, headers, response);
        if (listener != null) {
            RecommendDishCallback result = null;
            try {
                result = new RecommendParser().parseRecommend(response);
            } catch (JSONException e) {
                LogUtil2.logError(TAG, e.getMessage());
                listener.onDataError(result);
                return;
            }
            // A non-zero errCode counts as an error, and the parsed result goes to onDataError.
            // After a JSONException, onDataError is called once with a null result.
            if (result != null && result.errCode == 0) {
                listener.onDataLoaded(result);
            } else {
                listener.onDataError(result);
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable e,
                          JSONObject errorResponse) {
        // A failed request gives the listener onDataError with null, and errorResponse is not
        // passed on.
        super.onFailure(statusCode, headers, e, errorResponse);
        if (listener != null) {
            listener.onDataError(null);
        }
    }
}
