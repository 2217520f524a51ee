/*
 * Builds the detail request for one point of interest by uid, and keeps the state the engine needs
 * to route it: an offline flag, a place name and an optional scene marker. Extra key-value pairs
 * are kept in a private map that the constructor and both setter pairs fill by copying, and the
 * getters return copies. formJsonData writes the fixed parameters, then the extras, then the
 * protobuf format marker, and passes the offline flag and place name on to the engine parameters.
 * Unlike the other detail requests here, this one is marked cacheable.
 */
package com.baidu.platform.comapi.newsearch.params.detail;

import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchType;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.params.ExtraSearchParams;
import com.baidu.platform.comapi.newsearch.params.OfflineableSearchParams;
import com.baidu.platform.comapi.newsearch.util.SearchBusinessId;

import java.util.HashMap;
import java.util.Map;

public class PoiDetailSearchParams implements ExtraSearchParams, OfflineableSearchParams {

    static final String TAG = PoiDetailSearchParams.class.getSimpleName();

    private String uid;
    private Map<String, String> extParams = new HashMap<String, String>();
    private boolean offlineSearch;
    private String geoname;
    /**
     * When true, the request adds scene=click. It is false by default.
     */
    private boolean shouldAddScene = false;

    /**
     * The extras are copied, so later changes to the caller's map do not affect the request.
     */
    public PoiDetailSearchParams(String uid, Map<String, String> extParams) {
        this.uid = uid;
        if (null != extParams && !extParams.isEmpty()) {
            this.extParams.putAll(extParams);
        }
    }

    public boolean getShouldAddScene() {
        return shouldAddScene;
    }

    public void setShouldAddScene(boolean shouldAddScene) {
        this.shouldAddScene = shouldAddScene;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * 请使用{@link ExtraSearchParams#getExtraParams()}
     * */
    @Deprecated
    public Map<String, String> getExtParams() {
        return new HashMap<String, String>(this.extParams);
    }

    /**
     * 请使用{@link ExtraSearchParams#setExtraParams(java.util.Map)}
     * */
    @Deprecated
    public void setExtParams(Map<String, String> extParams) {
        // Unlike the constructor, this replaces the extras, and a null or empty map clears them.
        if (null != extParams && !extParams.isEmpty()) {
            this.extParams.clear();
            this.extParams.putAll(extParams);
        } else {
            this.extParams.clear();
        }
    }
    
    @Override
    public void setExtraParams(Map<String, String> extParams) {
        // Both interface methods delegate to the deprecated pair, so the replace-and-copy
        // behaviour is the same whichever pair is used.
        setExtParams(extParams);
    }
    
    @Override
    public Map<String, String> getExtraParams() {
        return getExtParams();
    }

    @Override
    public boolean isOfflineSearch() {
        return offlineSearch;
    }

    @Override
    public void setOfflineSearch(boolean isOfflineSearch) {
        this.offlineSearch = isOfflineSearch;
    }

    public void setGeoname(String geoname) {
        this.geoname = geoname;
    }
    
    @Override
    public String formJsonData(UrlProvider urlProvider) {
        EngineParams param = new EngineParams(urlProvider.getPoiDetailSearchUrl());
        param.addQueryParam("qt", "infp");
        param.addQueryParam("rt_info", 1);
        param.addQueryParam("ie", "utf-8");
        param.addQueryParam("uid", uid);
        param.addQueryParam("t", System.currentTimeMillis());
        if (shouldAddScene) {
            param.addQueryParam("scene","click");
        }
        if (!extParams.isEmpty()) {
            for (Map.Entry<String, String> entry : extParams.entrySet()) {
                param.addQueryParam(entry.getKey(), entry.getValue());
            }
        }
        param.addQueryParam("rp_format", "pb");
        param.setBusinessid(SearchBusinessId.INF);
        param.setCached(true);
        param.setDataFormat(EngineParams.DataFormat.PROTOBUF);
        param.setMethod(EngineParams.HttpMethod.GET);
        param.setMonitorAction(211);
        param.setResultType(6);
        // The offline flag and place name are handed over last. The place name stays null if
        // setGeoname was never called.
        param.setOfflineSearch(offlineSearch);
        param.setGeoname(geoname);
        return param.toString();
    }

    @Override
    public SearchType getSearchType() {
        return SearchType.POI_DETAIL_SEARCH;
    }
}
