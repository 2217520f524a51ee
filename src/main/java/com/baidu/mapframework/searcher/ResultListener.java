package com.baidu.mapframework.searcher;

import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;

/**
 * 检索结果回调
 */
public interface ResultListener {
    void onGetResult(AbstractSearchResult result);
}
