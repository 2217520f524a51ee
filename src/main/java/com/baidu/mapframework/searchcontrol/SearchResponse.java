package com.baidu.mapframework.searchcontrol;

import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;

/**
 * 检索响应监听器：检索完成时回调结果描述，失败时回调错误
 */
public interface SearchResponse {

    /**
     * 检索成功，结果按 SearchControl.typeToResultKey 从缓存中读取
     */
    void onSearchComplete(SearchResponseResult result);

    /**
     * 检索失败
     */
    void onSearchError(SearchError error);
}
