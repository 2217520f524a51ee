/*
 * Turns the first located or offline located event into a single reverse geocode request, then
 * stores the resulting city code, city name and address in GlobalConfig and announces them with a
 * CityEvent on BMEventBus. onStateCreate subscribes only when no sticky CityEvent exists yet,
 * onEvent routes both located event types to requestLocationAddress, and addressCallback finishes
 * the work. The locating and firstLocated flags, shared between the request path and the callback,
 * keep at most one request in flight and stop any further request once one has been sent.
 */
package com.baidu.baidumaps.common.mapview;

import com.baidu.baidumaps.common.event.AddrResultEvent;
import com.baidu.baidumaps.common.event.BaseResultEvent;
import com.baidu.baidumaps.common.event.CityEvent;
import com.baidu.baidumaps.track.TrackConstants;
import com.baidu.baidumaps.track.model.LocationInfo;
import com.baidu.baidumaps.track.model.ReverseGeoCollector;
import com.baidu.mapframework.common.beans.FirstLocatedEvent;
import com.baidu.mapframework.common.beans.LocatedEvent;
import com.baidu.mapframework.common.beans.OfflineLocatedEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.util.callback.Callback;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.util.BMEventBus;

/**
 * 缓存定位信息，保存CityCode，CityName，第一次定位发生后开始进行反Geo查询当前位置信息；
 */
class FirstLocationHandler implements Stateful, BMEventBus.OnEvent {

    private boolean registered;
    /**
     * True from sending a request until the callback reports an error or a success carrying an
     * AddrResultEvent; while true, new located events are ignored.
     */
    private boolean locating;
    /**
     * Set once a request is sent and never cleared, so even a failed lookup is not retried by this
     * instance.
     */
    private boolean firstLocated;

    private Callback<BaseResultEvent> addressCallback = new Callback() {

        @Override
        public void onError(Object error) {
            handleError((BaseResultEvent) error);
        }

        @Override
        public void onSuccess(Object response) {
            handleSuccess((BaseResultEvent) response);
        }

        public void handleSuccess(BaseResultEvent response) {
            if (response instanceof AddrResultEvent) {
                AddrResultEvent resultEvent = (AddrResultEvent) response;
                AddrResult result = ((AddrResultEvent) response).getAddrResult();
                // A null address result still clears locating below but stores nothing and posts
                // no CityEvent.
                if (result != null) {
                    if (TrackConstants.TrackPreferences.getInstance().isAutoStartupLocCollect()) {
                        ReverseGeoCollector.postAddrResult(result, LocationInfo.Source.MAPINIT);
                    }
                    GlobalConfig config = GlobalConfig.getInstance();
                    // City code and name are stored only for codes above 1; for example a code of
                    // 1 leaves the earlier values in place, yet the address is still stored and a
                    // CityEvent carrying code 1 is still posted.
                    if (result.addressDetail.cityCode > 1) {
                        config.setLastLocationCityCode(result.addressDetail.cityCode);
                        config.setLastLocationCityName(result.addressDetail.cityName);
                    }
                    config.setLastLocationAddress(result.address);
                    BMEventBus.getInstance().post(new CityEvent(result.addressDetail.cityCode, result.addressDetail.cityName));
                }
                locating = false;
            }
        }

        public void handleError(BaseResultEvent error) {
            locating = false;
        }
    };

    public FirstLocationHandler() {
    }

    @Override
    public void onStateCreate() {
        // When a sticky CityEvent already exists, nothing is subscribed and no lookup ever
        // happens.
        if (BMEventBus.getInstance().getStickyEvent(CityEvent.class) == null) {
            BMEventBus.getInstance().registSticky(this, FirstLocatedEvent.class, OfflineLocatedEvent.class);
            registered = true;
        }
    }

    @Override
    public void onStateDestroy() {
        if (registered) {
            BMEventBus.getInstance().unregist(this);
        }
    }

    @Override
    public void onEvent(Object obj) {
        if (obj instanceof FirstLocatedEvent) {
            onEventMainThread((FirstLocatedEvent) obj);
        } else if (obj instanceof OfflineLocatedEvent) {
            onEventMainThread((OfflineLocatedEvent) obj);
        }
    }

    private void onEventMainThread(FirstLocatedEvent event) {
        requestLocationAddress(event);
    }

    private void onEventMainThread(OfflineLocatedEvent event) {
        requestLocationAddress(event);
    }

    /**
     * 首次定位成功，发起反Geo查询，获得定位点的City信息
     */
    private void requestLocationAddress(LocatedEvent event) {
        // Proceeds only while no sticky CityEvent exists, no request was sent before and none is
        // pending.
        if (BMEventBus.getInstance().getStickyEvent(CityEvent.class) == null && !firstLocated && !locating) {
            locating = true;
            // The int casts drop any fractional part of the latitude and longitude before they
            // reach GeoPoint.
            GeoPoint geoPt = new GeoPoint((int) event.getLocData().latitude, (int) event.getLocData().longitude);
            new ReverseGeocodeRequest(addressCallback, ReverseGeocodeRequest.ReverseGeoType.FIRST_LOCATION,
                    geoPt, 0L);
            firstLocated = true;
        }
    }

}
