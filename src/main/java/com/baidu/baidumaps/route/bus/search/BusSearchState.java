/*
 * Holds the state of a bus search page: the latest suggestion response, the chosen city and the
 * name of the page that opened it. initCity sets the city from the current city id, and
 * restoreState may then replace it from a Bundle. buildSuggestions turns the response into list
 * entries, so a response must be set before it is called.
 */
package com.baidu.baidumaps.route.bus.search;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.baidumaps.route.bus.city.CityManager;
import com.baidu.baidumaps.route.bus.city.CityModel;
import com.baidu.baidumaps.route.bus.city.CitySelectPage;
import com.baidu.baidumaps.route.bus.city.ProvinceCityPage;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.entity.pb.BusSusvrResponse;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class BusSearchState {
    /**
     * Null until a caller sets it and again after clearResponse; buildSuggestions throws while it
     * is null.
     */
    public BusSusvrResponse response;
    public CityModel.CityInfo2 city;
    public String from = "";

    public int getCityCode() {
        // 获取城市ID，无城市时返回默认值
        return null == this.city ? 131 : this.city.cityId;
    }

    public List<BusSuggestion> buildSuggestions() {
        List<BusSuggestion> list = new ArrayList<BusSuggestion>();
        for (BusSusvrResponse.PoiElement poi : response.getPoiArrayList()) {
            BusSuggestion model = new BusSuggestion();
            // Only server type 2 becomes a bus POI; every other value becomes a general suggestion
            // POI.
            model.type = poi.getType() == 2 ? BusSuggestion.TYPE_BUS_POI
                    : BusSuggestion.TYPE_SUG_POI;
            model.uid = poi.getUid();
            model.cityId = poi.getCityid();
            model.sugName = poi.getPoiName();
            model.sugCity = poi.getSubTitle();
            list.add(model);
        }
        return list;
    }

    public void clearResponse() {
        this.response = null;
    }

    public void initCity(Bundle bundle) {
        // The bundle parameter is not read; the city comes only from the current city id.
        int cityId = RouteSearchUtils2.getCurrentCityId();
        this.city = CityManager.getInstance().findCityById(cityId);
    }

    public void restoreState(Bundle bundle) {
        if (null == bundle) {
            return;
        }
        // from defaults to "" so that isFromSuggestion can call equals on it directly.
        from = bundle.getString("from", "");
        CityModel.CityInfo2 newCity = (CityModel.CityInfo2) bundle.getSerializable("city_info");
        // A missing city_info entry keeps the city set by initCity instead of clearing it.
        if (newCity != null) {
            city = newCity;
        }
    }

    public boolean hasNetwork() {
        Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
        // No network is reported when there is no container activity to check with.
        return null != activity && NetworkUtil.isNetworkAvailable(activity);
    }

    public boolean isFromSuggestion() {
        // True only when the page was opened from one of the two city-picking pages, matched by
        // full class name.
        return ((from.equals(CitySelectPage.class.getName()) || from.equals(ProvinceCityPage.class.getName()))) ;
    }
}
