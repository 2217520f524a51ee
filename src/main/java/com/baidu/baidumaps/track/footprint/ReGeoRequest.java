/*
 * Runs a reverse geocode search for one coordinate pair and hands the outcome to an
 * AddressCallback. requestAddress stores the callback, wraps the point and extra options in a
 * ReverseGeocodeSearchWrapper and starts it through SearchControl; the anonymous SearchResponse
 * then calls onAddressError or onAddressFound.
 */
package com.baidu.baidumaps.track.footprint;

import android.os.Bundle;

import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.util.LogUtil2;

public class ReGeoRequest {
    /**
     * Read by the response listener when the search finishes rather than captured per call, so a
     * second requestAddress before the first completes sends both outcomes to the newer callback.
     */
    private AddressCallback callback;

    public void requestAddress(double locX, double locY, AddressCallback callBack) {
        callback = callBack;
        Point point = new Point(locX, locY);
        Bundle extParams = new Bundle();
        extParams.putInt("", 3);
        extParams.putInt("", 20);
        extParams.putInt("", 5000);
        //启动反LBS搜索
        SearchControl.searchRequest(new ReverseGeocodeSearchWrapper(point, null,
                extParams), new SearchResponse() {

            @Override
            public void onSearchError(SearchError error) {
                LogUtil2.debug("TrackReGeoRequestUtil ReverseGeocodeSearchWrapper onSearchError");
                if (callback != null) {
                    callback.onAddressError();
                }
            }

            @Override
            public void onSearchComplete(SearchResponseResult response) {
                // The address is fetched from SearchResolver, not from the response argument, then
                // cast to AddrResult and passed on unchanged.
                AddrResult addr = (AddrResult) SearchResolver.getInstance().querySearchResult(11, 1);
                LogUtil2.debug("TrackReGeoRequestUtil ReverseGeocodeSearchWrapper onSearchComplete addr=" + addr);
                if (callback != null) {
                    callback.onAddressFound(addr);
                }
            }
        });
    }


    public interface AddressCallback {
        void onAddressError();

        void onAddressFound(AddrResult addr);
    }
}
