package com.baidu.mapframework.search;

import com.baidu.platform.comapi.newsearch.SearchRequest;

/**
 * 检索器：发送请求后请求id写回 SearchRequest，结果回调给注册的监听器
 */
public interface Searcher {

    void sendRequest(SearchRequest request);

    void cancelRequest(int requestId);

    void registerListener(SearchListener listener);

    void unregisterListener(SearchListener listener);
}
