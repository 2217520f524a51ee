/*
 * Builds the reverse-geocoding query for one point and keeps the built string for online use. The
 * point, floor id and extra integer parameters are set first. formJsonData then formats the point
 * to six decimals and adds every extra parameter; for online searches it stores the result, and
 * later online calls return that stored string. Offline calls always build a fresh string and
 * never touch the stored one.
 */
package com.baidu.platform.comapi.newsearch.params.suggestion;

import android.text.TextUtils;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchType;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.params.OfflineableSearchParams;
import com.baidu.platform.comapi.newsearch.util.SearchBusinessId;

import java.util.HashMap;
import java.util.Map;

public class ReverseGeoCodeSearchParams implements OfflineableSearchParams {
    private String cachedJsonData;
    private String floorId;
    /**
     * Never null; setExtParams only replaces its contents.
     */
    private Map<String, Integer> extParams = new HashMap();
    private Point pt = null;
    private boolean offlineSearch = false;

    public Point getPt() {
        return this.pt;
    }

    public void setPt(Point pt) {
        this.pt = pt;
    }

    public String getFloorId() {
        return this.floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public Map<String, Integer> getExtParams() {
        // Returns a copy, so edits to the returned map do not reach the request.
        return new HashMap(this.extParams);
    }

    public void setExtParams(Map<String, Integer> params) {
        // A null map keeps the existing entries; any other map replaces all of them.
        if (params != null) {
            this.extParams.clear();
            this.extParams.putAll(params);
        }
    }

    @Override
    public boolean isOfflineSearch() {
        return this.offlineSearch;
    }

    @Override
    public void setOfflineSearch(boolean offlineSearch) {
        this.offlineSearch = offlineSearch;
    }

    @Override
    public String formJsonData(UrlProvider urlProvider) {
        // Once stored, the string is returned as is, even if pt, floorId or extParams changed
        // since.
        if (!this.offlineSearch && !TextUtils.isEmpty(this.cachedJsonData)) {
            return this.cachedJsonData;
        }
        EngineParams params = new EngineParams(urlProvider.getReverseGeoCodeSearchUrl());
        // %f gives six decimals, so 116.4 becomes "116.400000"; pt must be set first or this
        // throws.
        params.addQueryParam("x", String.format("%f", Double.valueOf(this.pt.getDoubleX())));
        params.addQueryParam("y", String.format("%f", Double.valueOf(this.pt.getDoubleY())));
        params.addQueryParam("floor", this.floorId);
        params.addQueryParam("qt", "rgc");
        if (this.extParams != null) {
            for (Map.Entry<String, Integer> entry : this.extParams.entrySet()) {
                params.addQueryParam(entry.getKey(), entry.getValue());
            }
            // extf defaults to 0 only when the caller did not supply it, so a supplied value is
            // not sent twice.
            if (!this.extParams.containsKey("extf")) {
                params.addQueryParam("extf", 0);
            }
        }
        params.addQueryParam("rp_format", "pb");
        params.setBusinessid(SearchBusinessId.RGCID);
        params.setCached(false);
        params.setDataFormat(EngineParams.DataFormat.PROTOBUF);
        params.setMethod(EngineParams.HttpMethod.GET);
        params.setMonitorAction(203);
        params.setResultType(932);
        params.setOfflineSearch(this.offlineSearch);
        if (!this.offlineSearch) {
            // Only online results are stored; an offline call below returns a fresh string and
            // leaves any stored one in place.
            this.cachedJsonData = params.toString();
            return this.cachedJsonData;
        }
        return params.toString();
    }

    @Override
    public SearchType getSearchType() {
        return SearchType.REVERSE_GEO_CODE_SEARCH;
    }
}
