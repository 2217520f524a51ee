/*
 * Stores the summary of one HTTP exchange in plain fields. Each setter overwrites its field and
 * each getter returns it unchanged, with no validation, no derived values and no synchronization,
 * so the caller must keep the counts consistent with each other.
 */
package com.baidu.tuan.core.dataservice.http.journal.impl;

import com.baidu.tuan.core.dataservice.http.journal.Summary;

/**
 * 实现了对概要信息的记录
 */
public class SummaryImpl implements Summary {
    /**
     * The status code defaults to 0 until setStatusCode is called. Reading 0 means the setter was
     * never called or was given 0 directly.
     */
    private int statusCode;
    /**
     * All the byte counts default to 0, so a count that was never set looks the same as a real
     * zero-byte header or body. This differs from ProgressImpl, whose content lengths start at -1
     * to mark them as unknown.
     */
    private long requestHeaderBytes;
    private long requestBodyBytes;
    private long responseHeaderBytes;
    private long responseBodyBytes;
    /**
     * This field is kept apart from responseBodyBytes, and the class never derives one from the
     * other, so the caller must set both. For example, a body received as 2000 bytes that expands
     * to 8000 after gunzip is stored as 2000 in responseBodyBytes and 8000 here.
     */
    private long responseGunzipBodyBytes;

    public SummaryImpl() {
    }

    /**
     * 获取状态码
     * 
     * @return 状态码
     */
    @Override
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * 设置状态码
     * 
     * @param 状态码
     */
    @Override
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * 获取请求HEADER部分字节数
     * 
     * @return 请求HEADER部分字节数
     */
    @Override
    public long getRequestHeaderBytes() {
        return requestHeaderBytes;
    }

    /**
     * 设置请求HEADER部分字节数
     * 
     * @param 请求HEADER部分字节数
     */
    @Override
    public void setRequestHeaderBytes(long requestHeaderBytes) {
        this.requestHeaderBytes = requestHeaderBytes;
    }

    /**
     * 获取请求BODY部分字节数
     * 
     * @return 请求BODY部分字节数
     */
    @Override
    public long getRequestBodyBytes() {
        return requestBodyBytes;
    }

    /**
     * 设置请求BODY部分字节数
     * 
     * @param 请求BODY部分字节数
     */
    @Override
    public void setRequestBodyBytes(long requestBodyBytes) {
        this.requestBodyBytes = requestBodyBytes;
    }

    /**
     * 获取响应HEADER部分字节数
     * 
     * @return 响应HEADER部分字节数
     */
    @Override
    public long getResponseHeaderBytes() {
        return responseHeaderBytes;
    }

    /**
     * 设置响应HEADER部分字节数
     * 
     * @param 响应HEADER部分字节数
     */
    @Override
    public void setResponseHeaderBytes(long responseHeaderBytes) {
        this.responseHeaderBytes = responseHeaderBytes;
    }

    /**
     * 获取响应BODY部分字节数
     * 
     * @return 响应BODY部分字节数
     */
    @Override
    public long getResponseBodyBytes() {
        return responseBodyBytes;
    }

    /**
     * 设置响应BODY部分字节数
     * 
     * @param 响应BODY部分字节数
     */
    @Override
    public void setResponseBodyBytes(long responseBodyBytes) {
        this.responseBodyBytes = responseBodyBytes;
    }

    /**
     * 获取响应解压后的body部分字节数
     */
    @Override
    public long getResponseGunzipBodyBytes() {
        return responseGunzipBodyBytes;
    }

    /**
     * 设置响应解压后的body部分字节数
     */
    @Override
    public void setResponseGunzipBodyBytes(long respGunzipBodyBytes) {
        this.responseGunzipBodyBytes = respGunzipBodyBytes;
    }

}
