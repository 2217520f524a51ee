package com.baidu.tuan.core.dataservice;

/**
 * 请求发出前的拦截，obj为执行请求的客户端
 */
public interface RequestInterceptor<T extends Request, R extends Response> {
    void onBeforeRequest(T req, Object obj);
}
