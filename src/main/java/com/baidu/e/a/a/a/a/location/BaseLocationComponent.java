/*
 * Shared base for the location services: it reports itself as not asynchronous and turns the
 * location manager's current fix, in BD09LL coordinates, into a CityInfo2 that subclasses return
 * or pass to callbacks. The selected city comes from the map's center city when that is known,
 * otherwise from the fix itself.
 */
package com.baidu.e.a.a.a.a.location;

import android.text.TextUtils;

import com.baidu.bainuo.component.config.CityInfo2;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;

/**
 * 基类
 */

public class BaseLocationComponent extends Service2 {
    @Override
    public boolean isAsync() {
        return false;
    }

    /**
     * Native定位数据转CityInfo2数据
     */
    protected CityInfo2 buildCurrentLocation(){
        CityInfo2 cityInfo2 = new CityInfo2();
        // With no valid fix, the object is returned with none of its fields set by this method.
        if (LocationManager.getInstance().isLocationValid()) {
            LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09LL);
            cityInfo2.setLatitude(locData.latitude);
            cityInfo2.setLongitude(locData.longitude);
            cityInfo2.setCityName(locData.city);
            cityInfo2.setCityCode(locData.cityCode);
            cityInfo2.setAddress(locData.addr);
            cityInfo2.setCityType(CityInfo2.CityType.Map);
            // 地图中心城市优先
            if (MapInfoProvider.getMapInfo().getMapCenterCity() != 0 && !TextUtils.isEmpty(MapInfoProvider.getMapInfo().getMapCenterCityName())) {
                // The map center city code is an int here, so appending "" turns it into the
                // string the setter takes; it is used only when nonzero and paired with a
                // non-empty name.
                cityInfo2.setSelectCityCode(MapInfoProvider.getMapInfo().getMapCenterCity()+"");
                cityInfo2.setSelectCityName(MapInfoProvider.getMapInfo().getMapCenterCityName());
            } else {
                // Falling back to the located city makes the selected and located city the same
                // when the map has no usable center city.
                cityInfo2.setSelectCityCode(locData.cityCode);
                cityInfo2.setSelectCityName(locData.city);
            }
        }
        return cityInfo2;
    }
}
