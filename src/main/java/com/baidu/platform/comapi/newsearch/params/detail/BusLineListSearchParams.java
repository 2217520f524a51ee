/*
 * Builds a bus-line list request: a keyword search around a position within a city, paged by pn
 * and rn, with flags for real-time info and real-time-only lines. Extra pairs can be merged in
 * through setExtParams before formJsonData, which reads all fields and appends the extras last.
 * The request is an uncached protobuf GET.
 */
package com.baidu.platform.comapi.newsearch.params.detail;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchType;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

import java.util.HashMap;
import java.util.Map;

public class BusLineListSearchParams implements SearchParams {
    
    static final String TAG = BusLineListSearchParams.class.getSimpleName();

    /**
     * Sent as rt_info on every request this class forms.
     */
    public static final int RT_INFO = 1;
    
    private GeoPoint geoPoint;
    private String keyWord;
    private String cityId;
    private int pn;
    private int rn;
    private Map<String,String> extParams = new HashMap<String,String>();
    /**
     * Passed through as rtbus_only with no check on its range.
     */
    private int rtBusOnly;

    public BusLineListSearchParams(GeoPoint geoPoint, String cityId, String keyWord, int pn,
            int rn, int rtBusOnly) {
        this.cityId = cityId;
        this.keyWord = keyWord;
        this.pn = pn;
        this.rn = rn;
        this.geoPoint = geoPoint;
        this.rtBusOnly = rtBusOnly;
    }

    public String getKeyWord() {
        return this.keyWord;
    }

    public int getPn() {
        return this.pn;
    }

    public int getRn() {
        return this.rn;
    }

    public GeoPoint getGeoPoint() {
        return this.geoPoint;
    }

    public int getRtBusOnly() {
        return this.rtBusOnly;
    }

    /**
     * Merges into the current extras rather than replacing them. A null or empty map leaves them
     * as they are, and a key already present takes the new value.
     */
    public void setExtParams(Map<String, String> extParams) {
        if (null != extParams && !extParams.isEmpty()) {
            this.extParams.putAll(extParams);
        }
    }

    public Map<String,String> getExtParams(){
        // Returns a copy, so edits to the returned map do not reach the request.
        return new HashMap<String,String>(this.extParams);
    }

    public String getCityId() {
        return this.cityId;
    }

    @Override
    public String formJsonData(UrlProvider urlProvider) {
        EngineParams param = new EngineParams(urlProvider.getBuslineListSearchUrl());
        param.addQueryParam("qt", "bl");
        param.addQueryParam("ie", "utf-8");
        param.addQueryParam("city", this.cityId);
        // The position is longitude then latitude, each in millionths of a degree, so 116.404 and
        // 39.915 degrees give 116404000,39915000. A null geoPoint throws here.
        param.addQueryParam("pos", String.format("%d,%d", geoPoint.getLongitudeE6(), geoPoint.getLatitudeE6()));
        param.addQueryParam("word", keyWord);
        param.addQueryParam("pn", pn);
        param.addQueryParam("rn", rn);
        param.addQueryParam("rt_info", RT_INFO);
        param.addQueryParam("rtbus_only", rtBusOnly);
        param.addQueryParam("rp_format", "pb");

        if (!extParams.isEmpty()) {
            for (Map.Entry<String,String> entry : extParams.entrySet()) {
                param.addQueryParam(entry.getKey(), entry.getValue());
            }
        }
        param.setCached(false);
        param.setDataFormat(EngineParams.DataFormat.PROTOBUF);
        param.setMethod(EngineParams.HttpMethod.GET);
        return param.toString();
    }

	@Override
	public SearchType getSearchType() {
		return null;
	}

}
