/*
 * Holds the inputs of one hotel list query and turns them into a GET request sent through
 * SearchManager2. The constructor stores map level and page index as strings. search then adds
 * fixed query parameters, the keyword, page, area bound and level, appends any extra parameters,
 * sets request options and returns the handle of the running search.
 */
package com.baidu.baidumaps.travelmap.hotel;

import com.baidu.mapframework.common.search2.SearchCallback;
import com.baidu.mapframework.common.search2.SearchHandle;
import com.baidu.mapframework.common.search2.SearchManager2;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.params.CommonSearchParam;

import java.util.Map;

public class HotelSearchParams {

    private static final String SUB_QT = "hotellist";

    private MapBound searchArea;

    private String keyWord = "";

    /**
     * This default is replaced by the constructor, which is the only way to build an instance.
     */
    private String pageIndex = "0";

    private Map<String, Object> extParams;

    private String mapLevel;

    public HotelSearchParams(String keyWord, MapBound searchAreaBound, int
            maplevel, int pageIndex,
            Map<String,Object> extParams) {
        this.keyWord = keyWord;
        this.searchArea = searchAreaBound;
        this.mapLevel = String.valueOf(maplevel);
        this.pageIndex = String.valueOf(pageIndex);
        this.extParams = extParams;
    }

    public SearchHandle search(String url, SearchCallback callback) {
        CommonSearchParam params = new CommonSearchParam(url);

        params.addQueryParam("qt", SUB_QT);
        params.addQueryParam("rn", "10");
        params.addQueryParam("rp_version", "1");
        params.addQueryParam("wd", keyWord);
        params.addQueryParam("pn", pageIndex);
        params.addQueryParam("rp_format", "pb");
        params.addQueryParam("rp_oue", "1");
        // searchArea must not be null here, or this throws before any request is sent.
        params.addQueryParam("b", searchArea.toQuery());
        params.addQueryParam("rp_filter", "simplified");
        params.addQueryParam("src_from", "service_map");
        params.addQueryParam("l",mapLevel);
        // Extra entries are added after the fixed ones; each value is sent as its toString, so a
        // null value throws.
        if (extParams != null) {
            for (Map.Entry<String, Object> entry : extParams.entrySet()) {
                params.addQueryParam(entry.getKey(), entry
                        .getValue().toString());
            }
        }

        // Responses are not cached, parameters are encoded, and the request carries phone info and
        // a signature.
        params.setCached(false);
        params.setEncode(true);
        params.setHasPhoneInfo(true);
        params.setHasSign(true);
        params.setHttpMethod(EngineParams.HttpMethod.GET);
        SearchHandle sendResult = SearchManager2
                .getInstance().search(params, callback);
        return sendResult;

    }
}
