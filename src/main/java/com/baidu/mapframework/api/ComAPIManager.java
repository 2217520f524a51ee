package com.baidu.mapframework.api;

import android.os.Bundle;

import com.baidu.mapframework.api2.ComResourceApi;
import com.baidu.mapframework.component2.message.base.ComToken;
import com.baidu.mapframework.componentimpl.ResourceApiImpl;
import com.baidu.mapframework.provider.search.controller.PoiDetailShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;

/**
 * The older component API: searches and resources for a component.
 */
public class ComAPIManager {
    private static final ComAPIManager INSTANCE = new ComAPIManager();

    private final ComSearchApi searchApi = new ComSearchApi() {
        @Override
        public void sharePoi(String uid, ICallBack callBack) {
            SearchControl.searchRequest(new PoiDetailShareUrlSearchWrapper(uid), toResponse(callBack));
        }

        @Override
        public void reverseGeoCode(int x, int y, ICallBack callBack) {
            SearchControl.searchRequest(new ReverseGeocodeSearchWrapper(new Point(x, y), new Bundle()),
                    toResponse(callBack));
        }
    };

    private ComAPIManager() {
    }

    public static ComAPIManager getComAPIManager() {
        return INSTANCE;
    }

    private static SearchResponse toResponse(final ICallBack callBack) {
        return new SearchResponse() {
            @Override
            public void onSearchComplete(SearchResponseResult result) {
                if (callBack != null) {
                    callBack.onComplete(null, result);
                }
            }

            @Override
            public void onSearchError(SearchError error) {
                if (callBack != null) {
                    callBack.onError(error == null ? "search failed" : "search failed: " + error.getErrorCode());
                }
            }
        };
    }

    public ComNewSearchApi getNewSearchApi(String comId) {
        return new ComNewSearchApiImp(comId);
    }

    public ComSearchApi getSearchAPI() {
        return searchApi;
    }

    /**
     * The resources of component comId.
     */
    public ComResourceApi getResourceAPI(String comId) {
        return new ResourceApiImpl(ComToken.fromTokenString(comId));
    }
}
