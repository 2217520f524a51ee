/*
 * Records the millisecond timestamps of one HTTP request as plain fields and derives phase
 * durations by subtracting a start field from an end field. Each getter and setter reads or
 * overwrites exactly one field, with no ordering, range or thread-safety checks. Callers must
 * therefore record the phases themselves and set both ends of a phase before reading its cost. The
 * cost methods call the public getters rather than reading the fields directly, so a subclass that
 * overrides a timestamp getter also changes the matching cost.
 */
package com.baidu.tuan.core.dataservice.http.journal.impl;

import com.baidu.tuan.core.dataservice.http.journal.Timeline;

/**
 * 对时间线的记录及计算部分
 */
public class TimelineImpl implements Timeline {
    /**
     * Each timestamp starts at its own negative sentinel, from -1 through -13, so no two unset
     * fields are equal. For the same reason, a cost computed from two unset ends is a small
     * nonzero value rather than 0. On a fresh instance, getDnsCost, getConnectCost, getSslCost,
     * getSendCost and getReceiveCost each return -1, for example -3 - (-2) for DNS, and
     * getTtfbCost returns -10 - (-1) = -9.
     */
    private long startMillis = -1L;
    private long dnsStartMillis = -2L;
    private long dnsEndMillis = -3L;

    private long connectStartMillis = -4L;
    private long connectEndMillis = -5L;

    private long sslStartMillis = -6L;
    private long sslEndMillis = -7L;

    private long sendStartMillis = -8L;
    private long sendEndMillis = -9L;

    private long ttfbMillis = -10L;

    private long receiveStartMillis = -11L;
    private long receiveEndMillis = -12L;

    /**
     * No method here computes end minus start for the whole request. A caller who wants the total
     * time subtracts getStartMillis() from getEndMillis() itself.
     */
    private long endMillis = -13L;

    /**
     * 网络请求流程，开始时间
     */
    @Override
    public long getStartMillis() {
        return startMillis;
    }

    /**
     * 开始dns
     */
    @Override
    public long getDnsStartMillis() {
        return dnsStartMillis;
    }

    /**
     * 完成dns
     */
    @Override
    public long getDnsEndMillis() {
        return dnsEndMillis;
    }

    /**
     * 开始做socket connect
     */
    @Override
    public long getConnectStartMillis() {
        return connectStartMillis;
    }

    /**
     * 完成 socket connect
     */
    @Override
    public long getConnectEndMillis() {
        return connectEndMillis;
    }

    /**
     * 开始做ssl协议交互
     */
    @Override
    public long getSslStartMillis() {
        return sslStartMillis;
    }

    /**
     * 完成ssl协议交互
     */
    @Override
    public long getSslEndMillis() {
        return sslEndMillis;
    }

    /**
     * 开始传输请求头以及body发送给服务器
     */
    @Override
    public long getSendStartMillis() {
        return sendStartMillis;
    }

    /**
     * 完成传输请求头以及 body
     */
    @Override
    public long getSendEndMillis() {
        return sendEndMillis;
    }

    /**
     * 收到首字节的时间点
     */
    @Override
    public long getTtfbMillis() {
        return ttfbMillis;
    }

    /**
     * 开始接收响应
     */
    @Override
    public long getReceiveStartMillis() {
        return receiveStartMillis;
    }

    /**
     * 服务器返回结果，并读取完毕
     */
    @Override
    public long getReceiveEndMillis() {
        return receiveEndMillis;
    }

    /**
     * 网络请求流程，结束时间
     */
    @Override
    public long getEndMillis() {
        return endMillis;
    }

    /**
     * 网络请求流程，开始时间
     */
    @Override
    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }

    /**
     * 开始dns
     */
    @Override
    public void setDnsStartMillis(long dnsStartMillis) {
        this.dnsStartMillis = dnsStartMillis;
    }

    /**
     * 完成dns
     */
    @Override
    public void setDnsEndMillis(long dnsEndMillis) {
        this.dnsEndMillis = dnsEndMillis;
    }

    /**
     * 开始做socket connect
     */
    @Override
    public void setConnectStartMillis(long connectStartMillis) {
        this.connectStartMillis = connectStartMillis;
    }

    /**
     * 完成 socket connect
     */
    @Override
    public void setConnectEndMillis(long connectEndMillis) {
        this.connectEndMillis = connectEndMillis;
    }

    /**
     * 开始做ssl协议交互
     */
    @Override
    public void setSslStartMillis(long sslStartMillis) {
        this.sslStartMillis = sslStartMillis;
    }

    /**
     * 完成ssl协议交互
     */
    @Override
    public void setSslEndMillis(long sslEndMillis) {
        this.sslEndMillis = sslEndMillis;
    }

    /**
     * 开始传输请求头以及body发送给服务器
     */
    @Override
    public void setSendStartMillis(long sendStartMillis) {
        this.sendStartMillis = sendStartMillis;
    }

    /**
     * 完成传输请求头以及 body
     */
    @Override
    public void setSendEndMillis(long sendEndMillis) {
        this.sendEndMillis = sendEndMillis;
    }

    /**
     * 收到首字节的时间点
     */
    @Override
    public void setTtfbMillis(long ttfbMillis) {
        this.ttfbMillis = ttfbMillis;
    }

    /**
     * 开始接收响应
     */
    @Override
    public void setReceiveStartMillis(long receiveStartMillis) {
        this.receiveStartMillis = receiveStartMillis;
    }

    /**
     * 服务器返回结果，并读取完毕
     */
    @Override
    public void setReceiveEndMillis(long receiveEndMillis) {
        this.receiveEndMillis = receiveEndMillis;
    }

    /**
     * 网络请求流程，结束时间
     */
    @Override
    public void setEndMillis(long endMillis) {
        this.endMillis = endMillis;
    }

    @Override
    public long getDnsCost() {
        // When only the start is set, the result is large and negative. For example,
        // dnsStartMillis = 1000 with the end left at its default -3 gives -3 - 1000 = -1003, not a
        // measured time.
        return getDnsEndMillis() - getDnsStartMillis();
    }

    @Override
    public long getConnectCost() {
        return getConnectEndMillis() - getConnectStartMillis();
    }

    @Override
    public long getSslCost() {
        return getSslEndMillis() - getSslStartMillis();
    }

    @Override
    public long getSendCost() {
        return getSendEndMillis() - getSendStartMillis();
    }

    /**
     * 返回TTFB时间
     */
    @Override
    public long getTtfbCost() {
        // Unlike the other costs, this one measures from the request start rather than from the
        // end of sending. With startMillis = 1000 and ttfbMillis = 1250 it returns 250, which
        // includes every phase timed between the start and the first byte.
        return getTtfbMillis() - getStartMillis();
    }

    @Override
    public long getReceiveCost() {
        // The receive cost starts at receiveStartMillis, not at ttfbMillis. The two are set
        // separately, so the gap between first byte and receive start is not counted here.
        return getReceiveEndMillis() - getReceiveStartMillis();
    }

}
