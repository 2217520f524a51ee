package com.baidu.tuan.core.dataservice.mapi.impl;

import com.baidu.tuan.core.dataservice.cache.impl.BlobCacheResponse;
import com.baidu.tuan.core.dataservice.mapi.MApiMsg;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * 来自缓存的MApi结果：time为写入缓存的时间，rawData为原始数据，result为解析后的结果
 */
public class MApiCacheResponse extends BlobCacheResponse implements MApiResponse {
    private final byte[] rawData;

    public MApiCacheResponse(long time, byte[] rawData, Object result, Object error) {
        super(time, result, error);
        this.rawData = rawData;
    }

    @Override
    public byte[] rawData() {
        return rawData;
    }

    @Override
    public MApiMsg message() {
        return error() instanceof MApiMsg ? (MApiMsg) error() : null;
    }

    @Override
    public boolean isCache() {
        return true;
    }

    @Override
    public long runloop() {
        return 0;
    }

    @Override
    public int statusCode() {
        return 200;
    }

    @Override
    public List<NameValuePair> headers() {
        return null;
    }
}
