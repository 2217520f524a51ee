package com.baidu.tuan.core.dataservice.http.impl;

import com.baidu.tuan.core.dataservice.http.HttpResponse;

import org.apache.http.NameValuePair;

import java.util.List;

public class BasicHttpResponse implements HttpResponse {
    private final int statusCode;
    private final Object result;
    private final List<NameValuePair> headers;
    private final Object error;

    public BasicHttpResponse(int statusCode, Object result, List<NameValuePair> headers, Object error) {
        this.statusCode = statusCode;
        this.result = result;
        this.headers = headers;
        this.error = error;
    }

    @Override
    public int statusCode() {
        return statusCode;
    }

    @Override
    public List<NameValuePair> headers() {
        return headers;
    }

    @Override
    public Object result() {
        return result;
    }

    @Override
    public Object error() {
        return error;
    }
}
