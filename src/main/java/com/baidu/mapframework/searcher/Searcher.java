package com.baidu.mapframework.searcher;

import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.UrlProvider;

/**
 * 一次性检索的检索器：发送后请求id写回 SearchRequest，结果和取消分别回调给各自的监听器
 */
public interface Searcher {

    void search(SearchRequest request);

    void cancel(int requestId);

    void setResultListener(ResultListener listener);

    void setCancelListener(CancelListener listener);

    void setUrlProvider(UrlProvider urlProvider);
}
