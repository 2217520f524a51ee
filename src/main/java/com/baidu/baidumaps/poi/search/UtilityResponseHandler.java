/*
 * Parses a JSON HTTP response into a UtilityResult through StatusParser and reports the outcome to
 * a PoiResultListener, or does nothing when the listener is null.
 */
package com.baidu.baidumaps.poi.search;

import com.baidu.baidumaps.poi.item.PoiResultListener;
import com.baidu.baidumaps.poi.model.UtilityResult;
import com.baidu.baidumaps.poi.parser.StatusParser;
import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;
import com.baidu.platform.comapi.util.LogUtil2;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UtilityResponseHandler extends JsonHttpResponseHandler {
    private static final String TAG = "UtilityResponseHandler";
    private PoiResultListener listener;

    public UtilityResponseHandler(PoiResultListener listener) {
        this.listener = listener;
    }

    /**
     * Any non-null parse result counts as loaded, whatever its utility value. A parse exception or
     * a null result goes to onDataError, with null passed in the exception case.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        if (this.listener != null) {
            UtilityResult utilityCallbackType = null;
            try {
                utilityCallbackType = new StatusParser().parseStatus(response);
            } catch (JSONException e) {
                LogUtil2.log(TAG, e.getMessage());
                this.listener.onDataError(utilityCallbackType);
                return;
            }
            if (utilityCallbackType != null) {
                this.listener.onDataLoaded(utilityCallbackType);
            } else {
                this.listener.onDataError(utilityCallbackType);
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // Failed requests report onDataError(null), the same as the parse-exception path.
        super.onFailure(statusCode, headers, throwable, errorResponse);
        if (this.listener != null) {
            this.listener.onDataError(null);
        }
    }
}
