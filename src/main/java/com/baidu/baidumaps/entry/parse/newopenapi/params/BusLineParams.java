/*
 * Reads a real-time bus request: a city id, a line uid and a station id. The city falls back to
 * the last located city code when "city_id" is missing or empty. The other two values are copied
 * from the map as they are.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

import android.text.TextUtils;

import com.baidu.mapframework.common.config.GlobalConfig;

/**
 * URL解析类  RTBus
 */
public class BusLineParams extends BaseUrlParams {
    private String cityId;
    private String lineUid;
    private String stationId;

    public BusLineParams(String url) {
        super(url);
        // An absent key and an empty value both get the same fallback, the last location city code
        // as a string.
        if (params.containsKey("city_id")) {
            cityId = params.get("city_id");
            if (TextUtils.isEmpty(cityId)) {
                cityId = String.valueOf(GlobalConfig.getInstance().getLastLocationCityCode());
            }
        } else {
            cityId = String.valueOf(GlobalConfig.getInstance().getLastLocationCityCode());
        }
        lineUid = params.get("line_uid");
        stationId = params.get("station_id");
    }

    public boolean hasLineAndStation() {
        // Only null is checked here, so an empty value still counts as present.
        return params.get("line_uid") != null
                && params.get("station_id") != null;
    }

    public String getLineUid() {
        return lineUid;
    }

    public String getCityId() {
        return cityId;
    }

    public String getStationId() {
        return stationId;
    }

    /**
     * The command can run only with both a line and a station.
     */
    public boolean parseCustomParams() {
        return hasLineAndStation();
    }
}
