package com.baidu.mapframework.commonlib.asynchttp;

import org.apache.http.Header;

/**
 * Hands on the raw JSON text together with the object the subclass parses from it.
 */
public abstract class BaseJsonHttpResponseHandler<JSON_TYPE> extends TextHttpResponseHandler {

    public BaseJsonHttpResponseHandler() {
        this(DEFAULT_CHARSET);
    }

    public BaseJsonHttpResponseHandler(String encoding) {
        super(encoding);
    }

    public abstract void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSON_TYPE response);

    public abstract void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                   JSON_TYPE errorResponse);

    /**
     * Parses rawJsonData; isFailure tells that it came with a failure.
     */
    protected abstract JSON_TYPE parseResponse(String rawJsonData, boolean isFailure) throws Throwable;

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String responseString) {
        if (statusCode == 204) {
            onSuccess(statusCode, headers, null, null);
            return;
        }
        try {
            onSuccess(statusCode, headers, responseString, parseResponse(responseString, false));
        } catch (Throwable t) {
            onFailure(statusCode, headers, t, responseString, null);
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        JSON_TYPE parsed = null;
        if (responseString != null) {
            try {
                parsed = parseResponse(responseString, true);
            } catch (Throwable t) {
                parsed = null;
            }
        }
        onFailure(statusCode, headers, throwable, responseString, parsed);
    }
}
