package com.baidu.tuan.core.dataservice.cache;

import com.baidu.tuan.core.dataservice.DataService;
import com.baidu.tuan.core.dataservice.Request;

/**
 * 以请求为键的缓存
 */
public interface CacheService extends DataService<Request, CacheResponse> {
    Object get(Request req);

    long getTime(Request req);

    boolean put(Request req, Object val, long time);

    boolean touch(Request req, long time);

    void remove(Request req);

    void clear();

    long size();
}
