package com.baidu.tuan.core.dataservice.mapi;

import com.baidu.tuan.core.dataservice.http.HttpResponse;

/**
 * MApi结果：原始数据、解析后的结果、服务器错误信息，以及是否来自缓存
 */
public interface MApiResponse extends HttpResponse {
    byte[] rawData();

    MApiMsg message();

    boolean isCache();

    /**
     * 请求耗时（毫秒）
     */
    long runloop();
}
