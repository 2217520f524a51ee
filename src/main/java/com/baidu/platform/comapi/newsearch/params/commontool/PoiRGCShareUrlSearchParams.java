/*
 * Holds a name, a point and an address, and turns them into an engine request description for a
 * point's share link. formJsonData reads all three fields at call time, so any setter changes must
 * come before it. The result is an uncached GET that expects JSON, and its query carries the point
 * as integer coordinates joined by a pipe.
 */
package com.baidu.platform.comapi.newsearch.params.commontool;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.SearchType;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

public class PoiRGCShareUrlSearchParams implements SearchParams{
    
    static final String TAG = PoiRGCShareUrlSearchParams.class.getSimpleName();

    private String name;

    private Point point;

    private String addr;

    public PoiRGCShareUrlSearchParams(String name, Point point, String addr) {
        this.name = name;
        this.point = point;
        this.addr = addr;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    @Override
    public String formJsonData(UrlProvider urlProvider) {
        EngineParams para = new EngineParams(urlProvider.getPoiRgcShareUrlSearchUrl());
        para.addQueryParam("qt", "cs");
        // The point becomes its integer x and y joined by a pipe, so x 12958 and y 4825 give
        // 12958|4825. A null point throws here.
        para.addQueryParam("geo", String.format("%d|%d", point.getIntX(), point.getIntY()));
        para.addQueryParam("t", name);
        para.addQueryParam("cnt", addr);
        para.setCached(false);
        para.setDataFormat(EngineParams.DataFormat.JSON);
        para.setMethod(EngineParams.HttpMethod.GET);
        para.setResultType(500);
        return para.toString();
    }

    @Override
    public SearchType getSearchType() {
        return SearchType.POIRGC_SHAREURL_SEARCH;
    }
}
