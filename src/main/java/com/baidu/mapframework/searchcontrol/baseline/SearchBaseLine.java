package com.baidu.mapframework.searchcontrol.baseline;

import com.baidu.mapframework.searchcontrol.SearchDispatchAnalysiser;
import com.baidu.mapframework.searchcontrol.SearchEntity;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.platform.comapi.newsearch.ControlSearcherImpl;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearcherCreator;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;

import java.util.Map;

/**
 * 基线检索：在线、离线以及在线转离线共用的检索器和接口
 */
public abstract class SearchBaseLine {

    /**
     * 基线检索共用的检索器，结果经 SearchDispatchAnalysiser 回调
     */
    public static final ControlSearcherImpl searcher = SearcherCreator.getControlSearcher();

    static {
        searcher.setSearchDispatcher(SearchDispatchAnalysiser.getInstance());
    }

    /**
     * 发送请求
     *
     * @return 请求id，0表示未发送
     */
    public abstract int sendRequest(SearchRequest request, SearchResponse response);

    /**
     * 处理检索结果
     */
    public abstract void response(AbstractSearchResult response);

    /**
     * 请求id和检索实体的映射
     */
    public abstract Map<Integer, SearchEntity> getRequestMap();
}
