package com.baidu.mapframework.commonlib.asynchttp;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;

/**
 * Hands on the raw bytes of the answer, when its content type is one of the allowed ones.
 */
public abstract class BinaryHttpResponseHandler extends AsyncHttpResponseHandler {
    private String[] allowedContentTypes = new String[]{
            "application/octet-stream", "image/jpeg", "image/png", "image/gif"};

    public BinaryHttpResponseHandler() {
    }

    public BinaryHttpResponseHandler(String[] allowedContentTypes) {
        if (allowedContentTypes != null) {
            this.allowedContentTypes = allowedContentTypes;
        }
    }

    public String[] getAllowedContentTypes() {
        return allowedContentTypes;
    }

    @Override
    public void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody) {
        Header contentType = null;
        if (headers != null) {
            for (Header h : headers) {
                if ("Content-Type".equalsIgnoreCase(h.getName())) {
                    contentType = h;
                }
            }
        }
        if (contentType == null) {
            super.sendSuccessMessage(statusCode, headers, responseBody);
            return;
        }
        String value = contentType.getValue();
        for (String allowed : allowedContentTypes) {
            if (value != null && (value.startsWith(allowed) || value.matches(allowed))) {
                super.sendSuccessMessage(statusCode, headers, responseBody);
                return;
            }
        }
        super.sendFailureMessage(statusCode, headers, responseBody,
                new HttpResponseException(statusCode, "Content-Type not allowed: " + value));
    }
}
