package com.baidu.platform.comapi.newsearch.params.routeplan;

import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchType;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

import java.util.List;

/** Real-time bus request: arrivals at a station (or stations) for lines, in a city (JSON, type 49). */
public class RealTimeBusSearchParams implements SearchParams {
    private final String stationUid;
    private final List<String> stationUids;
    private final List<String> lineUids;
    private final String cityId;

    public RealTimeBusSearchParams(String stationUid, List<String> stationUids, List<String> lineUids, String cityId) {
        this.stationUid = stationUid;
        this.stationUids = stationUids;
        this.lineUids = lineUids;
        this.cityId = cityId;
    }

    private static String join(List<String> list) {
        if (list == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(s);
        }
        return sb.toString();
    }

    private java.util.Map<String, Object> extParams;

    public void setExtParams(java.util.Map<String, Object> extParams) {
        this.extParams = extParams;
    }

    @Override
    public String formJsonData(UrlProvider urlProvider) {
        EngineParams p = new EngineParams(urlProvider.getRealTimeBusSearchUrl());
        p.addQueryParam("qt", "rtbus");
        p.addQueryParam("station_uid", stationUid);
        p.addQueryParam("station_uids", join(stationUids));
        p.addQueryParam("line_uids", join(lineUids));
        p.addQueryParam("c", cityId);
        if (extParams != null) {
            for (java.util.Map.Entry<String, Object> e : extParams.entrySet()) {
                p.addQueryParam(e.getKey(), e.getValue());
            }
        }
        p.setDataFormat(EngineParams.DataFormat.JSON);
        p.setResultType(49);
        return p.toString();
    }

    @Override
    public SearchType getSearchType() {
        return null;
    }
}
