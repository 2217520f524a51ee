/*
 * Declares the byte counters for one request: bytes actually sent and received, and the declared
 * request and response content lengths, each with a getter and a setter.
 */
package com.baidu.tuan.core.dataservice.http.journal;

/**
 * 传输进度，单位为字节
 */
public interface Progress {
    public long getSentBytes();

    public long getReceivedBytes();

    public long getRequestContentLength();

    public long getResponseContentLength();

    public void setSentBytes(long bytes);

    public void setReceivedBytes(long bytes);

    public void setRequestContentLength(long bytes);

    public void setResponseContentLength(long bytes);

}
