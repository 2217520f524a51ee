package com.baidu.mapframework.searchcontrol.baseline;

import com.baidu.mapframework.searchcontrol.SearchEntity;
import com.baidu.mapframework.searchcontrol.SearchParamAnalysiser;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 在线检索失败后转离线：以离线方式重发，结果回调给原在线请求的监听器
 */
public class SearchOnlineToOffiline extends SearchBaseLineImpl {

    /**
     * 离线请求id和在线请求id的映射
     */
    private ConcurrentHashMap<Integer, Integer> onToOffIds = new ConcurrentHashMap<Integer, Integer>();

    protected SearchOnlineToOffiline() {
    }

    public static SearchOnlineToOffiline getInstance() {
        return Holder.instance;
    }

    public Map<Integer, Integer> getOnToOffId() {
        return onToOffIds;
    }

    /**
     * 以离线方式重发在线请求，并记录两者id
     *
     * @return 离线请求id，未发出时为0
     */
    public int sendOnToOffRequest(int onlineRequestId, SearchRequest request, SearchResponse response) {
        int offlineId = sendRequest(request, response);
        if (offlineId != 0) {
            onToOffIds.put(offlineId, onlineRequestId);
        }
        return offlineId;
    }

    @Override
    public int sendRequest(SearchRequest request, SearchResponse response) {
        if (request == null) {
            return 0;
        }
        new SearchParamAnalysiser().packOfflineSearchParams(request, false);
        searcher.sendRequest(request);
        return request.getRequestId();
    }

    @Override
    public void response(AbstractSearchResult response) {
        if (response == null) {
            return;
        }
        Integer onlineRequestId = onToOffIds.remove(response.getRequestId());
        if (onlineRequestId == null) {
            return;
        }
        Map<Integer, SearchEntity> onlineMap = SearchOnline.getInstance().getRequestMap();
        if (onlineMap.containsKey(onlineRequestId)) {
            onResponse(response, onlineMap, onlineRequestId, "ONLINETOOFFLINE");
        }
    }

    private static class Holder {
        private static final SearchOnlineToOffiline instance = new SearchOnlineToOffiline();
    }
}
