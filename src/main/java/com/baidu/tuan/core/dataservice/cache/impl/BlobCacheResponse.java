package com.baidu.tuan.core.dataservice.cache.impl;

import com.baidu.tuan.core.dataservice.cache.CacheResponse;

public class BlobCacheResponse implements CacheResponse {
    private final long time;
    private final Object result;
    private final Object error;

    public BlobCacheResponse(long time, Object result, Object error) {
        this.time = time;
        this.result = result;
        this.error = error;
    }

    @Override
    public long time() {
        return time;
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
