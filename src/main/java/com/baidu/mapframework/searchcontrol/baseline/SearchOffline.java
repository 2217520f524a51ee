package com.baidu.mapframework.searchcontrol.baseline;

import com.baidu.mapframework.searchcontrol.SearchParamAnalysiser;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.platform.comapi.newsearch.SearchRequest;

/**
 * 离线检索：参数标记为离线后由同一检索器在本地数据中检索
 */
public class SearchOffline extends SearchBaseLineImpl {

    private SearchOffline() {
    }

    public static SearchOffline getInstance() {
        return Holder.instance;
    }

    @Override
    public int sendRequest(SearchRequest request, SearchResponse response) {
        if (request == null) {
            return 0;
        }
        new SearchParamAnalysiser().packOfflineSearchParams(request, false);
        return super.sendRequest(request, response);
    }

    @Override
    protected String getDataType() {
        return "OFFLINE";
    }

    private static class Holder {
        private static final SearchOffline instance = new SearchOffline();
    }
}
