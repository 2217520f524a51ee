/*
 * Base for the location providers. Each instance takes the shared LocationServiceImpl singleton
 * and turns its current fix into a CityInfo2 through buildLocation(), which the providers and
 * their listeners all call.
 */
package com.baidu.bainuo.component.module.location.base;

import com.baidu.bainuo.component.ComponentBootstrap;
import com.baidu.bainuo.component.config.CityInfo2;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.tuan.core.locationservice.BDLocation;
import com.baidu.tuan.core.locationservice.LocationService;

public class LocationProviderBase extends Service2 {

    protected static final String LOG_TAG = "comp_provider_location";
    /**
     * The same singleton for every provider, so registered listeners and status are shared across
     * all of them.
     */
    public LocationService locationService;

    public LocationProviderBase() {
        locationService = LocationServiceImpl.getInstance(ComponentBootstrap.getApplication());
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    /**
     * Returns an empty CityInfo2 when hasLocation() is false, for example after a failed or
     * discarded SDK callback. Otherwise it copies the converted fix, marks it as a Map-type city,
     * and fills the select-city fields from the same values.
     */
    public CityInfo2 buildLocation() {
        CityInfo2 location = new CityInfo2();
        if (locationService.hasLocation()) {
            BDLocation bdLocation = locationService.location();
            location.setLatitude(bdLocation.getLatitude());
            location.setLongitude(bdLocation.getLongitude());
            location.setCityName(bdLocation.getCity());
            location.setCityCode(bdLocation.getCityCode());
            location.setShortCityName(bdLocation.getShortCityName());
            location.setAddress(bdLocation.getAddress());
            location.setDistrictName(bdLocation.getDistrictName());
            location.setCityUrl(bdLocation.getCityUrl());
            location.setDistrictId(bdLocation.getDistrictId());
            location.setCityType(CityInfo2.CityType.Map);

            location.setSelectCityCode(bdLocation.getCityCode() + "");
            location.setSelectCityName(bdLocation.getCity());
            location.setSelectShortCityName(bdLocation.getShortCityName());
            location.setSelectCityUrl(bdLocation.getCityUrl());
        }
        return location;
    }
}
