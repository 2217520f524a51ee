/*
 * Parses a JSON HTTP response into an ErrorResult through BubbleParser and reports the outcome to
 * a PoiResultListener, or does nothing when no listener was given.
 */
package com.baidu.baidumaps.poi.search;

import com.baidu.baidumaps.poi.item.PoiResultListener;
import com.baidu.baidumaps.poi.model.ErrorResult;
import com.baidu.baidumaps.poi.parser.BubbleParser;
import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;
import com.baidu.platform.comapi.util.LogUtil2;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AdResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = AdResponseHandler.class.getSimpleName();
    private PoiResultListener listener;

    public AdResponseHandler(PoiResultListener listener) {
        this.listener = listener;
    }

    /**
     * Calls onDataLoaded only for a parsed result whose errorCode is 0. A parse exception, a null
     * result or any other code goes to onDataError; in the exception case the argument is null,
     * because the assignment never happened.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        if (this.listener != null) {
            ErrorResult errorResult = null;
            try {
                errorResult = new BubbleParser().parseBubble(response);
            } catch (JSONException e) {
                LogUtil2.log(TAG, e.getMessage());
                this.listener.onDataError(errorResult);
                return;
            }
            if (errorResult != null && errorResult.errorCode == 0) {
                this.listener.onDataLoaded(errorResult);
            } else {
                this.listener.onDataError(errorResult);
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // Network and HTTP failures reach the listener as onDataError(null), the same call a parse
        // exception makes.
        super.onFailure(statusCode, headers, throwable, errorResponse);
        if (this.listener != null) {
            this.listener.onDataError(null);
        }
    }
}
