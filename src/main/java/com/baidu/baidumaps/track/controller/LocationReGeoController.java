/*
 * Looks up a street address for integer map coordinates and reports it as a TrackPointEvent on the
 * default EventBus, carrying a result code and a LocationBean. locate first checks the shared
 * SearchResolver cache; a cached address whose point matches the coordinates exactly is applied at
 * once. Otherwise reverseGeocode sends a request, and its callbacks read the cache again.
 * applyAddress turns a matching result into a bean, saves it as a track record and sets the code.
 * addressBean and resultCode are shared state: both paths write them, and the event reads them
 * when it is posted.
 */
package com.baidu.baidumaps.track.controller;

import android.os.Bundle;

import com.baidu.baidumaps.poi.search.PoiCommonController;
import com.baidu.baidumaps.track.merge.TrackDataManager;
import com.baidu.baidumaps.track.model.LocationBean;
import com.baidu.baidumaps.track.model.LocationInfo;
import com.baidu.baidumaps.track.model.LocationTrack;
import com.baidu.baidumaps.track.model.TrackPointEvent;
import com.baidu.mapframework.common.cloudconfig.CloudConfigManager;
import com.baidu.mapframework.provider.search.controller.ReverseGeocodeSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.util.LogUtil2;

import de.greenrobot.event.EventBus;

/**
 * 当前位置逆地址解析服务类
 */
public class LocationReGeoController extends PoiCommonController {

    /**
     * Last bean applied by this instance; stays null until an address converts, and is not reset
     * between locate calls, so an error event can carry an earlier bean.
     */
    private LocationBean addressBean = null;

    /**
     * 100 means the address was converted and saved, 101 means conversion returned null, and 103
     * means no result, an error, or a result for another point; 0 only before any outcome.
     */
    private int resultCode = 0;

    /**
     * Requested coordinates, compared exactly against the point of any cached result so that an
     * address for another place is never applied.
     */
    private int locationX;
    private int locationY;

    /**
     * Starts a lookup at once, so an event may already be posted before the constructor returns.
     */
    public LocationReGeoController(int x, int y, String geoSystem) {
        locate(x, y, geoSystem);
    }

    public void locate(int x, int y, final String geoSystem) {
        this.locationX = x;
        this.locationY = y;

        // On a cache hit for the same point, no request is sent and the event is posted
        // synchronously from this call.
        Object object = SearchResolver.getInstance().querySearchResult(11, 1);
        if (object != null) {
            AddrResult addrResult = (AddrResult) object;
            if (addrResult.getPoint().getIntX() == locationX && addrResult.getPoint().getIntY() == locationY) {
                applyAddress(addrResult);
                // 发送定位成功事件
                EventBus.getDefault().post(new TrackPointEvent(resultCode, addressBean));
                return;
            }
        }
        reverseGeocode(x, y, geoSystem);
    }

    private void applyAddress(AddrResult addrResult) {
        // Conversion may return null, which gives code 101 and a null bean in the event.
        addressBean = LocationBean.fromAddrResult(addrResult);
        if (addressBean != null) {
            // Only a converted bean is stored, tagged with the location-button record source.
            LocationTrack locationTrack = addressBean.toTrackModel(LocationInfo.RecordSource.LOCBTN);
            TrackDataManager.getInstance().saveTrackModel(locationTrack, true);
            resultCode = 100;
        } else {
            resultCode = 101;
        }
    }

    private void reverseGeocode(int x, int y, final String geoSystem) {
        Point geoPotnt = new Point(x, y);

        // Parameters for the reverse-geocode wrapper; "extf" is added only when the cloud
        // configuration enables the extension.
        final Bundle searchParams = new Bundle();
        searchParams.putInt("bt", 3);
        boolean isEnableReGeoExt = CloudConfigManager.getInstance().isExtEnabled();
        if (isEnableReGeoExt) {
            searchParams.putInt("extf", 1);
        }

        SearchControl.searchRequest(new ReverseGeocodeSearchWrapper(geoPotnt, geoSystem, searchParams),
                new SearchResponse() {
                    @Override
                    public void onSearchComplete(SearchResponseResult searchResponseResult) {
                        // The result is read from the shared resolver cache, not from the callback
                        // argument. A result for another location is not applied and counts as no
                        // result (103).
                        AddrResult addrResult = (AddrResult) SearchResolver.getInstance()
                                .querySearchResult(11, 1);

                        LogUtil2.log("LocationReGeoController ReverseGeocodeSearchWrapper onSearchComplete addr="
                                + addrResult);

                        if (addrResult == null) {
                            resultCode = 103;
                        } else if (addrResult.getPoint().getIntX() == locationX && addrResult.getPoint().getIntY() == locationY) {
                            applyAddress(addrResult);
                        } else {
                            resultCode = 103;
                        }

                        EventBus.getDefault()
                                .post(new TrackPointEvent(resultCode, addressBean));

                    }

                    @Override
                    public void onSearchError(SearchError searchError) {
                        // The error detail is not inspected; every error is reported as 103
                        // together with whatever bean an earlier call left.
                        LogUtil2.log("LocationReGeoController ReverseGeocodeSearchWrapper onSearchComplete");
                        resultCode = 103;
                        EventBus.getDefault()
                                .post(new TrackPointEvent(resultCode, addressBean));
                    }
                });
    }
}
