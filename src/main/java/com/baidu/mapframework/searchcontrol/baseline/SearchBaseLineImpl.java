package com.baidu.mapframework.searchcontrol.baseline;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapframework.searchcontrol.SearchDispatchAnalysiser;
import com.baidu.mapframework.searchcontrol.SearchEntity;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 基线检索的公共实现：记录请求，结果到达后回调对应的监听器
 */
public class SearchBaseLineImpl extends SearchBaseLine {

    /**
     * 请求id和检索实体的映射
     */
    public ConcurrentHashMap<Integer, SearchEntity> requestMap = new ConcurrentHashMap<Integer, SearchEntity>();

    protected SearchBaseLineImpl() {
    }

    @Override
    public Map<Integer, SearchEntity> getRequestMap() {
        return requestMap;
    }

    /**
     * 通过基线检索器发送请求并记录，返回请求id
     */
    /**
     * 检索器在主线程发送请求并分配请求id，因此在其他线程调用时改到主线程发送并登记，返回 0
     */
    @Override
    public int sendRequest(final SearchRequest request, final SearchResponse response) {
        if (request == null) {
            return 0;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    sendRequest(request, response);
                }
            });
            return 0;
        }
        searcher.sendRequest(request);
        int requestId = request.getRequestId();
        if (requestId != 0) {
            requestMap.put(requestId, new SearchEntity(request, response));
            if (response != null) {
                SearchDispatchAnalysiser.getInstance().responseAddrMap.put(response.toString(), requestId);
            }
        }
        return requestId;
    }

    @Override
    public void response(AbstractSearchResult response) {
        if (response == null) {
            return;
        }
        int requestId = response.getRequestId();
        if (requestMap.containsKey(requestId)) {
            onResponse(response, requestMap, requestId, getDataType());
        }
    }

    /**
     * 结果数据类型，见 SearchResponseResult.SearchResultDataType
     */
    protected String getDataType() {
        return "ONLINE";
    }

    /**
     * 把结果交给 requestId 对应的监听器，并移除该请求
     *
     * @param response 检索结果
     * @param map 请求所在的映射
     * @param requestId 请求id
     * @param tag 结果数据类型
     */
    public void onResponse(AbstractSearchResult response, Map<Integer, SearchEntity> map, int requestId, String tag) {
        if (response == null || map == null) {
            return;
        }
        SearchEntity entity = map.remove(requestId);
        if (entity == null) {
            return;
        }
        SearchResponse listener = entity.searchResponse;
        if (listener != null) {
            SearchDispatchAnalysiser.getInstance().responseAddrMap.remove(listener.toString());
        }
        if (listener == null) {
            return;
        }
        if (response instanceof SearchError) {
            listener.onSearchError((SearchError) response);
        } else {
            listener.onSearchComplete(new SearchResponseResult(response.getResultType(), response.getRequestId(), tag));
        }
    }
}
