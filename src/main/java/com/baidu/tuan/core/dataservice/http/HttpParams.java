package com.baidu.tuan.core.dataservice.http;

/**
 * 单个请求的超时设置（毫秒），0或负数表示使用默认值
 */
public class HttpParams {
    private int connectTimeout;
    private int readTimeout;

    public HttpParams() {
    }

    public HttpParams(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
