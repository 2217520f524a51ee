package com.baidu.mapframework.api;

import android.text.TextUtils;

import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.BDSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ForceSearchWrapper;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SuggestionSearchWrapper;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchListener;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearcherCreator;
import com.baidu.platform.comapi.newsearch.params.CommonSearchParam;
import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.newsearch.util.SearchBusinessId;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The searches of a component (comId), sent to the search engine; each answer goes to the
 * callback of its request.
 */
public class ComNewSearchApiImp implements ComNewSearchApi, SearchListener {
    /** Suggestion search of the place search. */
    private static final int SUGGESTION_TYPE = 0;

    private final String comId;
    private final Map<SearchRequest, NewSearchCallback> pending = new ConcurrentHashMap<SearchRequest, NewSearchCallback>();
    private boolean listening;

    public ComNewSearchApiImp(String comId) {
        this.comId = comId;
    }

    /**
     * Sends params; callback gets the answer. Returns the request id.
     */
    protected int doSearch(SearchParams params, NewSearchCallback callback) {
        if (params == null) {
            if (callback != null) {
                callback.onError("no search params");
            }
            return -1;
        }
        SearchRequest request = new SearchRequest(params);
        if (callback != null) {
            synchronized (this) {
                if (!listening) {
                    SearcherCreator.getSearcher().addSearchListener(this);
                    listening = true;
                }
                pending.put(request, callback);
            }
        }
        SearcherCreator.getSearcher().sendRequest(request);
        return request.getRequestId();
    }

    @Override
    public void onGetResult(AbstractSearchResult result) {
        if (result == null) {
            return;
        }
        Iterator<Map.Entry<SearchRequest, NewSearchCallback>> it = pending.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<SearchRequest, NewSearchCallback> e = it.next();
            if (e.getKey().getRequestId() == result.getRequestId()) {
                it.remove();
                synchronized (this) {
                    if (listening && pending.isEmpty()) {
                        SearcherCreator.getSearcher().removeSearchListener(this);
                        listening = false;
                    }
                }
                e.getValue().handleResult(result);
                return;
            }
        }
    }

    @Override
    public int oneSearch(String keyword, Map<String, Object> extParams, NewSearchCallback callback) {
        return doSearch(new OneSearchWrapper(keyword, extParams).searchParams, callback);
    }

    @Override
    public int oneSearch(String keyword, String cityName, int pageNum, MapBound mapBound, int mapLevel, Point loc,
                         Map<String, Object> extParams, NewSearchCallback callback) {
        return doSearch(new OneSearchWrapper(keyword, cityName, pageNum, mapBound, mapLevel, loc, extParams).searchParams,
                callback);
    }

    @Override
    public int areaSearch(String keyword, MapBound searchBound, Map<String, Object> extParams,
                          NewSearchCallback callback) {
        return doSearch(new AreaSearchWrapper(keyword, searchBound, null, extParams).searchParams, callback);
    }

    @Override
    public int areaSearch(String keyword, int cityId, int pageNum, int mapLevel, MapBound searchBound,
                          MapBound mapBound, Point loc, Map<String, Object> extParams, NewSearchCallback callback) {
        return doSearch(new AreaSearchWrapper(keyword, cityId, pageNum, mapLevel, searchBound, mapBound, loc,
                extParams).searchParams, callback);
    }

    @Override
    public int forceSearch(String keyword, int cityId, int pageNum, MapBound mapBound, int mapLevel, Point loc,
                           Map<String, Object> extParams, NewSearchCallback callback) {
        return doSearch(new ForceSearchWrapper(keyword, cityId, pageNum, mapBound, mapLevel, loc, extParams).searchParams,
                callback);
    }

    @Override
    public int bdSearch(String keyword, MapBound mapBound, int pageNum, int mapLevel, Map<String, Object> extParams,
                        NewSearchCallback callback) {
        return doSearch(new BDSearchWrapper(keyword, mapBound, pageNum, mapLevel, extParams).searchParams, callback);
    }

    @Override
    public int reverseGeoCode(int x, int y, NewSearchCallback callback) {
        return doSearch(new ReverseGeocodeSearchWrapper(new Point(x, y), null).searchParams, callback);
    }

    @Override
    public int getSuggestion(String keyword, String cityId, NewSearchCallback callback) {
        int city;
        try {
            city = TextUtils.isEmpty(cityId) ? 0 : Integer.parseInt(cityId.trim());
        } catch (NumberFormatException e) {
            city = 0;
        }
        MapBound bound = MapInfoProvider.getMapInfo().getMapBound();
        int level = (int) MapInfoProvider.getMapInfo().getMapLevel();
        return doSearch(new SuggestionSearchWrapper(keyword, SUGGESTION_TYPE, city, bound, level, null,
                SUGGESTION_TYPE).searchParams, callback);
    }

    @Override
    public int customSearch(int type, String url, Map<String, String> params, boolean isNeedSign, boolean isSafety,
                            NewSearchCallback callback) {
        return customSearch(type, url, params, isNeedSign, isSafety, false, callback);
    }

    /**
     * A request to url with params; type 1 posts, other types get.
     */
    @Override
    public int customSearch(int type, String url, Map<String, String> params, boolean isNeedSign, boolean isSafety,
                            boolean isEncode, NewSearchCallback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onError("search url is empty");
            }
            return -1;
        }
        EngineParams.HttpMethod method = type == 1 ? EngineParams.HttpMethod.POST : EngineParams.HttpMethod.GET;
        CommonSearchParam param = new CommonSearchParam(url, method, params, false, SearchBusinessId.MULTINAVI);
        param.setHasPhoneInfo(isNeedSign);
        param.setHasSign(isSafety);
        param.setEncode(isEncode);
        return doSearch(param, callback);
    }
}
