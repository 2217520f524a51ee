/*
 * Requests a share URL for a location described by a point, a name and an address. The constructor
 * fills searchParams, and doSearch builds a new params object from the same three fields, sends it
 * and returns sendRequest's result.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.commontool.PoiRGCShareUrlSearchParams;

public class PoiRGCShareUrlSearchWrapper extends SearchWrapper {

    private Point shareLocation;
    private String shareLocName;
    private String shareLocAddress;

    public PoiRGCShareUrlSearchWrapper(Point shareLocation, String shareLocName, String shareLocAddress) {
        this.shareLocation = shareLocation;
        this.shareLocName = shareLocName;
        this.shareLocAddress = shareLocAddress;
        createSearchParams();
    }

    @Override
    public void createSearchParams() {
        // The params constructor takes the name first and the point second, unlike this class's
        // constructor order.
        searchParams = new PoiRGCShareUrlSearchParams(shareLocName, shareLocation, shareLocAddress);
    }

    @Override
    int doSearch() {
        PoiRGCShareUrlSearchParams params = new PoiRGCShareUrlSearchParams(shareLocName, shareLocation, shareLocAddress);
        SearchRequest request = new SearchRequest(params);
        return sendRequest(request);
    }
}
