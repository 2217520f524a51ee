package com.baidu.mapframework.searchcontrol.baseline;

import com.baidu.mapframework.searchcontrol.SearchParamAnalysiser;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.platform.comapi.newsearch.SearchRequest;

/**
 * 在线检索
 */
public class SearchOnline extends SearchBaseLineImpl {

    private SearchOnline() {
    }

    public static SearchOnline getInstance() {
        return Holder.instance;
    }

    @Override
    public int sendRequest(SearchRequest request, SearchResponse response) {
        if (request == null) {
            return 0;
        }
        new SearchParamAnalysiser().packOnlineSearchParams(request);
        return super.sendRequest(request, response);
    }

    @Override
    protected String getDataType() {
        return "ONLINE";
    }

    private static class Holder {
        private static final SearchOnline instance = new SearchOnline();
    }
}
