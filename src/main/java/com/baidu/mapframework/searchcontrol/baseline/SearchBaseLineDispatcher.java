package com.baidu.mapframework.searchcontrol.baseline;

import com.baidu.mapframework.searchcontrol.SearchDispatchAnalysiser;
import com.baidu.mapframework.searchcontrol.SearchDispatcher;
import com.baidu.mapframework.searchcontrol.SearchEntity;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.searchcontrol.internation.SearchOnlineToOfflineInternational;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;

/**
 * 基线检索分发器：请求交给在线或离线检索，结果交回发出该请求的检索；
 * 在线失败且支持离线时改为离线重发
 */
public class SearchBaseLineDispatcher implements SearchDispatcher {

    private SearchBaseLineDispatcher() {
    }

    public static SearchBaseLineDispatcher getInstance() {
        return Holder.instance;
    }

    @Override
    public int dispatchRequest(SearchRequest request, SearchResponse responseListener) {
        SearchBaseLine baseLine = SearchDispatchAnalysiser.getInstance().analysisBaseLine(request);
        return baseLine.sendRequest(request, responseListener);
    }

    @Override
    public void dispatchResponse(AbstractSearchResult searchResult) {
        if (searchResult == null) {
            return;
        }
        int requestId = searchResult.getRequestId();
        SearchOnline online = SearchOnline.getInstance();
        if (online.getRequestMap().containsKey(requestId)) {
            if (searchResult instanceof SearchError && switchToOffline((SearchError) searchResult, requestId)) {
                return;
            }
            online.response(searchResult);
        } else if (SearchOffline.getInstance().getRequestMap().containsKey(requestId)) {
            SearchOffline.getInstance().response(searchResult);
        } else if (SearchOnlineToOffiline.getInstance().getOnToOffId().containsKey(requestId)) {
            SearchOnlineToOffiline.getInstance().response(searchResult);
        }
    }

    /**
     * 在线检索出错时，能离线的请求改发离线（海外城市走海外离线）
     *
     * @return 是否已转离线
     */
    private boolean switchToOffline(SearchError error, int onlineRequestId) {
        SearchDispatchAnalysiser analysiser = SearchDispatchAnalysiser.getInstance();
        if (!analysiser.isOffLineForErrorCode(error)) {
            return false;
        }
        SearchEntity entity = SearchOnline.getInstance().getRequestMap().get(onlineRequestId);
        if (entity == null || entity.searchRequest == null) {
            return false;
        }
        SearchRequest request = entity.searchRequest;
        if (analysiser.isInternationalOffLineSearch(request.getSearchParams())
                && analysiser.isSupportInternational(new com.baidu.mapframework.searchcontrol.SearchParamAnalysiser(), request)) {
            return SearchOnlineToOfflineInternational.getInstance().sendOnToOffRequest(onlineRequestId, request,
                    entity.searchResponse) != 0;
        }
        if (analysiser.analysisOfflineBaseline(request)) {
            if (SearchOnlineToOffiline.getInstance().sendOnToOffRequest(onlineRequestId, request,
                    entity.searchResponse) != 0) {
                return true;
            }
        }
        return false;
    }

    private static class Holder {
        private static final SearchBaseLineDispatcher instance = new SearchBaseLineDispatcher();
    }
}
