package com.baidu.tuan.core.dataservice.http.journal;

/**
 * 用来记录整个http请求的所有结果信息，以便于主动获取状态或者进行上报
 */
public interface Journal {

    /**
     * 网络请求的时间线对象
     */
    public Timeline timeline();

    /**
     * 表示传输进度的对象
     */
    public Progress progress();

    /**
     * 表示了http请求的流量以及状态码等概要.
     */
    public Summary summary();
}
