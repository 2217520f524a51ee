/*
 * Holds the four transfer counters of one request as plain fields, with no validation and no
 * synchronization. The setters overwrite the stored value and do not add to it, so a caller
 * tracking progress must pass running totals.
 */
package com.baidu.tuan.core.dataservice.http.journal.impl;

import com.baidu.tuan.core.dataservice.http.journal.Progress;

/**
 * 记录传输进度的实现
 */
public class ProgressImpl implements Progress {
	
    private long sentBytes = 0L;
    private long receivedBytes = 0L;
    /**
     * The content lengths start at -1, not 0, so a length that was never set stays distinct from a
     * zero-length body. The setters accept any value, including -1.
     */
    private long requestContentLength = -1L;
    private long responseContentLength = -1L;
    
    public ProgressImpl() {
    	
    }
    
    /** 
     * {@inheritDoc}
     */
    @Override
    public long getSentBytes() {
        return sentBytes;
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public long getReceivedBytes() {
        return receivedBytes;
    }
    
    /** 
     * {@inheritDoc}
     */
    @Override
    public long getRequestContentLength() {
    	return requestContentLength;
    }
    
    /** 
     * {@inheritDoc}
     */
    @Override
    public long getResponseContentLength() {
    	return responseContentLength;
    }
    
    /** 
     * {@inheritDoc}
     */
    @Override
    public void setSentBytes(long bytes) {
    	sentBytes = bytes;
    }
    
    /** 
     * {@inheritDoc}
     */
    @Override
    public void setReceivedBytes(long bytes) {
    	receivedBytes = bytes;
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public void setRequestContentLength(long bytes) {
    	requestContentLength = bytes;
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public void setResponseContentLength(long bytes) {
    	responseContentLength = bytes;
    }

}
