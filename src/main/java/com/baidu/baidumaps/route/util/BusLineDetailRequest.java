/*
 * Sends a bus-line detail search for a city code and line uid, always asking for real-time bus
 * data and adding the device position when a valid location exists. The three-argument form uses a
 * fresh Bundle, so only the four-argument form lets callers add their own parameters.
 */
package com.baidu.baidumaps.route.util;

import android.os.Bundle;

import com.baidu.baidumaps.route.search.RouteSearchController;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.BusLineDetailSearchWrapper;
import com.baidu.mapframework.searchcontrol.SearchResponse;

/**
 * 公交信息查询
 */
public class BusLineDetailRequest {

    public static final int[] searchTypes = new int[]{
            131,
            132,
            261,
            163,
            218,
            179,
            75,
            224,
            257
    };

    /**
     * 查询公交线路详情
     *
     * @param busLineCityCode 公交线路所在城市号码
     * @param busLineUid 公交线路uid
     */
    public static int searchBusLineDetail(String busLineCityCode, String busLineUid,
            SearchResponse callBack) {
       // A new Bundle is passed so the overload below can write its keys without touching any
       // caller-owned bundle.
       return searchBusLineDetail(busLineCityCode, busLineUid, new Bundle(), callBack);
    }

    /**
     * 查询公交线路详情
     *
     * @param busLineCityCode 公交线路所在城市号码
     * @param busLineUid 公交线路uid
     */
    public static int searchBusLineDetail(String busLineCityCode, String busLineUid, Bundle bundle,
            SearchResponse callBack) {
        //加入公交实时功能
        bundle.putInt("rtbus_version", 1);
        // "pos" is written as "longitude,latitude", in that order; without a valid location the
        // key is left out of the request.
        if(LocationManager.getInstance().isLocationValid()){
            bundle.putString("pos", LocationManager.getInstance().getCurLocation(null).longitude+","+LocationManager.getInstance().getCurLocation(null).latitude);
        }
        // The returned int is whatever the search controller hands back for this request.
        return RouteSearchController.getInstance().requestBusLineDetail(
                new BusLineDetailSearchWrapper(busLineCityCode, busLineUid, bundle),
                callBack);
    }
}
