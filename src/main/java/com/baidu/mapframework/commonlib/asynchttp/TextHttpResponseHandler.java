package com.baidu.mapframework.commonlib.asynchttp;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;

/**
 * Hands the answer on as text in the handler's charset (UTF-8 by default).
 */
public abstract class TextHttpResponseHandler extends AsyncHttpResponseHandler {

    public TextHttpResponseHandler() {
        this(DEFAULT_CHARSET);
    }

    public TextHttpResponseHandler(String encoding) {
        setCharset(encoding);
    }

    public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

    public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        onSuccess(statusCode, headers, getResponseString(responseBody, getCharset()));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onFailure(statusCode, headers, getResponseString(responseBody, getCharset()), error);
    }

    public static String getResponseString(byte[] bytes, String charset) {
        if (bytes == null) {
            return null;
        }
        try {
            String s = new String(bytes, charset != null ? charset : DEFAULT_CHARSET);
            // A byte-order mark at the start is dropped.
            if (s.startsWith("\uFEFF")) {
                s = s.substring(1);
            }
            return s;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
