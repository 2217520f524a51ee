package com.baidu.mapframework.braavos;

/**
 * 网页 HTTP 认证请求的应答
 */
public interface IBraavosHttpAuthHandler {

    void cancel();

    void proceed(String username, String password);
}
