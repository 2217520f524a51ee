package com.baidu.mapframework.commonlib.asynchttp;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Parses the answer as JSON and hands on a JSONObject or JSONArray; text that is not JSON goes to
 * the String callbacks.
 */
public class JsonHttpResponseHandler extends TextHttpResponseHandler {

    public JsonHttpResponseHandler() {
        super(DEFAULT_CHARSET);
    }

    public JsonHttpResponseHandler(String encoding) {
        super(encoding);
    }

    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    }

    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
    }

    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
    }

    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
        if (statusCode == 204) {
            onSuccess(statusCode, headers, new JSONObject());
            return;
        }
        try {
            Object json = parseResponse(responseBytes);
            if (json instanceof JSONObject) {
                onSuccess(statusCode, headers, (JSONObject) json);
            } else if (json instanceof JSONArray) {
                onSuccess(statusCode, headers, (JSONArray) json);
            } else if (json instanceof String) {
                onFailure(statusCode, headers, (String) json, new JSONException("Response cannot be parsed as JSON data"));
            } else {
                onFailure(statusCode, headers, new JSONException("Unexpected response type " + json), (JSONObject) null);
            }
        } catch (JSONException e) {
            onFailure(statusCode, headers, e, (JSONObject) null);
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
        if (responseBytes == null) {
            onFailure(statusCode, headers, throwable, (JSONObject) null);
            return;
        }
        try {
            Object json = parseResponse(responseBytes);
            if (json instanceof JSONObject) {
                onFailure(statusCode, headers, throwable, (JSONObject) json);
            } else if (json instanceof JSONArray) {
                onFailure(statusCode, headers, throwable, (JSONArray) json);
            } else if (json instanceof String) {
                onFailure(statusCode, headers, (String) json, throwable);
            } else {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        } catch (JSONException e) {
            onFailure(statusCode, headers, e, (JSONObject) null);
        }
    }

    protected Object parseResponse(byte[] responseBody) throws JSONException {
        if (responseBody == null) {
            return null;
        }
        String jsonString = getResponseString(responseBody, getCharset());
        if (jsonString == null) {
            return null;
        }
        jsonString = jsonString.trim();
        if (jsonString.startsWith("{") || jsonString.startsWith("[")) {
            return new JSONTokener(jsonString).nextValue();
        }
        return jsonString;
    }
}
