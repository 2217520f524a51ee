/*
 * Declares settable millisecond timestamps for each phase of one HTTP request, in the order start,
 * DNS, connect, SSL, send, first byte, receive and end. It also declares cost getters that turn
 * pairs of those timestamps into phase durations. A caller should set both timestamps of a phase
 * before it reads that phase's cost.
 */
package com.baidu.tuan.core.dataservice.http.journal;

/**
 * 表示一个http请求的整个时间线
 */
public interface Timeline {
    public long getStartMillis();

    public long getDnsStartMillis();

    public long getDnsEndMillis();

    public long getConnectStartMillis();

    public long getConnectEndMillis();

    public long getSslStartMillis();

    public long getSslEndMillis();

    public long getSendStartMillis();

    public long getSendEndMillis();

    public long getTtfbMillis();

    public long getReceiveStartMillis();

    public long getReceiveEndMillis();

    public long getEndMillis();

    public void setStartMillis(long startMillis);

    public void setDnsStartMillis(long dnsStartMillis);

    public void setDnsEndMillis(long dnsEndMillis);

    public void setConnectStartMillis(long connectStartMillis);

    public void setConnectEndMillis(long connectEndMillis);

    public void setSslStartMillis(long sslStartMillis);

    public void setSslEndMillis(long sslEndMillis);

    public void setSendStartMillis(long sendStartMillis);

    public void setSendEndMillis(long sendEndMillis);

    public void setTtfbMillis(long ttfbMillis);

    public void setReceiveStartMillis(long receiveStartMillis);

    public void setReceiveEndMillis(long receiveEndMillis);

    public void setEndMillis(long endMillis);

    /**
     * In TimelineImpl each cost is a plain subtraction of a start timestamp from an end timestamp,
     * with no check that either one was set.
     */
    public long getDnsCost();

    public long getConnectCost();

    public long getSslCost();

    public long getSendCost();

    /**
     * 返回TTFB时间
     */
    public long getTtfbCost();

    public long getReceiveCost();

}
