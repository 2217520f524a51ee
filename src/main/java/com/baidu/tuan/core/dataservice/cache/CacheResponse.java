package com.baidu.tuan.core.dataservice.cache;

import com.baidu.tuan.core.dataservice.Response;

/**
 * 缓存结果，time为写入缓存的时间（毫秒）
 */
public interface CacheResponse extends Response {
    long time();
}
