/*
 * Receives the outcome of a hotel search: either a search error or a parsed POI result.
 */
package com.baidu.baidumaps.travelmap.hotel;

import com.baidu.entity.pb.PoiResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;

public interface HotelSearchCallback {
    void onSearchError(SearchError error);
    void onPoiResult(PoiResult result);
}
