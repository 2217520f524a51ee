/*
 * Declares a settable record of one HTTP exchange: the status code and byte counts for the request
 * header and body, the response header and body, and the response body after gunzip.
 */
package com.baidu.tuan.core.dataservice.http.journal;

/**
 * 记录http页面请求相关的概要信息
 */
public interface Summary {
    public int getStatusCode();
    public void setStatusCode(int statusCode);

    public long getRequestHeaderBytes();
    public void setRequestHeaderBytes(long requestHeaderBytes);

    public long getRequestBodyBytes();
    public void setRequestBodyBytes(long requestBodyBytes);

    public long getResponseHeaderBytes();
    public void setResponseHeaderBytes(long responseHeaderBytes);

    public long getResponseBodyBytes();
    public void setResponseBodyBytes(long responseBodyBytes);

    public long getResponseGunzipBodyBytes();
    public void setResponseGunzipBodyBytes(long respGunzipBodyBytes);
}
