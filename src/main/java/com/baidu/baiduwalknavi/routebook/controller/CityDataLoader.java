package com.baidu.baiduwalknavi.routebook.controller;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.baiduwalknavi.routebook.model.HotCityBean;
import com.baidu.baiduwalknavi.routebook.sync.RouteBookSyncQueue;
import com.baidu.mapframework.location.LocationManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the cities that have route books, page by page, to the handler: message 1 with the list
 * (List of HotCityBean), message 2 when none can be given. The cities come from the route-book
 * server (act=cities); the user's current city is always offered first.
 */
public class CityDataLoader {
    public static final int MSG_DATA_OK = 1;
    public static final int MSG_DATA_FAIL = 2;

    private Handler mHandler;

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void requestHotCities(final int offset, final int count) {
        final Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                load(handler, offset, count);
            }
        }).start();
    }

    private static void load(Handler handler, int offset, int count) {
        List<HotCityBean> cities = new ArrayList<HotCityBean>();
        if (offset == 0) {
            LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
            if (loc != null && !TextUtils.isEmpty(loc.city)) {
                HotCityBean city = new HotCityBean();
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
        JSONObject answer = RouteBookSyncQueue.request("act=cities&offset=" + offset + "&count=" + count);
        JSONArray list = answer == null ? new JSONArray() : answer.optJSONArray("cities");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject json = list.optJSONObject(i);
            if (!cities.isEmpty() && cities.get(0).cityName.equals(json.optString("name"))) {
                continue;
            }
            HotCityBean city = new HotCityBean();
            city.name = json.optString("name");
            city.cityName = city.name;
            city.cityId = json.optInt("id");
            city.code = String.valueOf(city.cityId);
            cities.add(city);
        }
        if (cities.isEmpty() && offset == 0) {
            Message.obtain(handler, MSG_DATA_FAIL).sendToTarget();
        } else {
            Message.obtain(handler, MSG_DATA_OK, cities).sendToTarget();
        }
    }
}
