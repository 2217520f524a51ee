package com.baidu.tuan.core.dataservice.mapi.impl;

import com.baidu.tuan.core.dataservice.mapi.MApiMsg;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;

import org.apache.http.NameValuePair;

import java.util.List;

public class BasicMApiResponse implements MApiResponse {
    private final int statusCode;
    private final byte[] rawData;
    private final Object result;
    private final List<NameValuePair> headers;
    private final Object error;
    private final boolean isCache;
    private final long runloop;

    public BasicMApiResponse(int statusCode, byte[] rawData, Object result, List<NameValuePair> headers,
                             Object error, boolean isCache, long runloop) {
        this.statusCode = statusCode;
        this.rawData = rawData;
        this.result = result;
        this.headers = headers;
        this.error = error;
        this.isCache = isCache;
        this.runloop = runloop;
    }

    @Override
    public int statusCode() {
        return statusCode;
    }

    @Override
    public byte[] rawData() {
        return rawData;
    }

    @Override
    public Object result() {
        return result;
    }

    @Override
    public List<NameValuePair> headers() {
        return headers;
    }

    @Override
    public Object error() {
        return error;
    }

    @Override
    public MApiMsg message() {
        return error instanceof MApiMsg ? (MApiMsg) error : null;
    }

    @Override
    public boolean isCache() {
        return isCache;
    }

    @Override
    public long runloop() {
        return runloop;
    }
}
