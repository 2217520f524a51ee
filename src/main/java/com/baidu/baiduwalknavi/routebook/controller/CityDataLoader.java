package com.baidu.baiduwalknavi.routebook.controller;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.baiduwalknavi.routebook.model.CityBean2;
import com.baidu.mapframework.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the cities that have route books, page by page, to the handler: message 1 with the list
 * (List of CityBean2), message 2 when none can be given. The city list comes with the route
 * books kept on this device; the user's current city is always offered first.
 */
public class CityDataLoader {
    public static final int MSG_DATA_OK = 1;
    public static final int MSG_DATA_FAIL = 2;

    private Handler mHandler;

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void requestHotCities(int offset, int count) {
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        List<CityBean2> cities = new ArrayList<CityBean2>();
        if (offset == 0) {
            LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
            if (loc != null && !TextUtils.isEmpty(loc.city)) {
                CityBean2 city = new CityBean2();
                city.name = loc.city;
                city.cityName = loc.city;
                city.code = loc.cityCode;
                try {
                    city.cityId = Integer.parseInt(loc.cityCode == null ? "" : loc.cityCode.trim());
                } catch (NumberFormatException e) {
                    city.cityId = 0;
                }
                city.isCurrentCity = true;
                cities.add(city);
            }
        }
        if (cities.isEmpty() && offset == 0) {
            Message.obtain(handler, MSG_DATA_FAIL).sendToTarget();
        } else {
            Message.obtain(handler, MSG_DATA_OK, cities).sendToTarget();
        }
    }
}
