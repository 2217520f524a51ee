/*
 * Turns a route-planning URL into a CommonSearchParam, together with a mode, index, type, target,
 * car type and transit strategy. The constructor reads mode, index, type, target and car_type.
 * buildSearchParam then reads the same keys again, so the stored values match. It also fills the
 * start and end nodes, resolves the city names and maps "sy" to a strategy. Callers use
 * getSearchParam and the getters, which all become valid once construction finishes.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.params;

import android.text.TextUtils;

import com.baidu.baidumaps.entry.parse.newopenapi.ApiUtils;
import com.baidu.baidumaps.route.util.BusStrategyResolver;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.search.CommonSearchNode;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;

/**
 * URL解析类  路线规划参数
 */
public class BusRouteParams extends BaseUrlParams {
    /**
     * Null when "index" is missing or empty.
     */
    private String index;
    /**
     * Stays 0 when "target" is missing, empty or not a number.
     */
    private int target;
    private String type;
    // 策略类型
    private RoutePlanByBusStrategy strategy;
    private int carType;
    /**
     * One of the constants below, or 2 for walking and 3 for riding, as produced by parseMode.
     */
    private int mode;
    public static final int UNKNOWN_MODE = -2;
    public static final int NAVIGATION = -1;
    public static final int DRIVING = 0;
    public static final int TRANSIT = 1;
    private CommonSearchParam searchParam ;

    public BusRouteParams(String url) {
        super(url);
        mode = parseMode(params.get("mode"));
        if (!TextUtils.isEmpty(params.get("index"))) {
            index = ApiUtils.optString(params.get("index"), "0");
        }
        if (!TextUtils.isEmpty(params.get("type"))) {
            type = ApiUtils.optString(params.get("type"), "");
        }
        if (!TextUtils.isEmpty(params.get("target"))) {
            try {
                // For example, "target=abc" fails to parse and leaves target at 0.
                target = Integer.valueOf(ApiUtils
                        .optString(params.get("target"), "0"));
            } catch (NumberFormatException e) {
                target = 0;
            }
        }
        if (!TextUtils.isEmpty(params.get("car_type"))) {
            carType = parseCarType(params.get("car_type"));
        }
        buildSearchParam();
    }

    private void buildSearchParam() {
        // Uses zoom from the base class, so a URL without a zoom gives map level 15.
        searchParam = new CommonSearchParam();
        mode = parseMode(params.get("mode"));
        searchParam.mMapLevel= zoom;
        searchParam.mCurrentCityName = ApiUtils.optString(params.get("region"), "");
        fillNode(searchParam.mStartNode, params.get("origin"), "\u8d77\u70b9");
        fillNode(searchParam.mEndNode, params.get("destination"), "终点");
        // A node's city defaults to "region". If region is also empty, it is filled with the
        // current city after that city falls back to the last location city code.
        searchParam.mStartNode.cityName = ApiUtils.optString(params.get("origin_region"), searchParam.mCurrentCityName);
        searchParam.mEndNode.cityName   = ApiUtils.optString(params.get("destination_region"), searchParam.mCurrentCityName);
        // For example, with region empty, origin_region "A" and no destination_region: the current
        // city becomes the city code, the start city is "A" and the end city is the code.
        if (TextUtils.isEmpty(searchParam.mCurrentCityName)) {
            searchParam.mCurrentCityName = String.valueOf(GlobalConfig.getInstance().getLastLocationCityCode());
        }
        if (TextUtils.isEmpty(searchParam.mStartNode.cityName)) {
            searchParam.mStartNode.cityName = searchParam.mCurrentCityName;
        }
        if (TextUtils.isEmpty(searchParam.mEndNode.cityName)) {
            searchParam.mEndNode.cityName = searchParam.mCurrentCityName;
        }

        if (!TextUtils.isEmpty(params.get("index"))) {
            index = ApiUtils.optString(params.get("index"), "0");
        }
        if (!TextUtils.isEmpty(params.get("type"))) {
            type = ApiUtils.optString(params.get("type"), "");
        }
        if (!TextUtils.isEmpty(params.get("target"))) {
            try {
                target = Integer.valueOf(ApiUtils.optString(params.get("target"), "0"));
            } catch (NumberFormatException e) {
                target = 0;
            }
        }

        if (!TextUtils.isEmpty(params.get("car_type"))) {
            carType = parseCarType(params.get("car_type"));
        }

        // A missing "sy" means 0. A non-numeric one also ends as 0, because the exception below is
        // ignored and tempSy keeps 0.
        String sy = ApiUtils.optString(params.get("sy"), "0");

        // 将公开api 的策略转换成native api策略
        int tempSy = 0;
        try {
            tempSy = Integer.parseInt(sy);
        } catch (NumberFormatException e) {

        }
        strategy = BusStrategyResolver.fromNativeValue(tempSy);


        // The end city is never empty by this point, so the current city always becomes the
        // destination's city.
        if (TextUtils.equals(searchParam.mStartNode.cityName, searchParam.mEndNode.cityName) || !TextUtils.isEmpty(searchParam.mEndNode.cityName)) {
            searchParam.mCurrentCityName = searchParam.mEndNode.cityName;
        }
    }



    public RoutePlanByBusStrategy getStrategy() {
        return strategy;
    }

    /**
     * Valid point: keyword is the name text or defaultName, and type is 1. Otherwise the name text,
     * or else the whole raw string, becomes the keyword with type 2, and pt is not set.
     */
    private void fillNode(CommonSearchNode n, String str, String defaultName) {
        // Splits the raw string into a "latlng" point and a "name" text, using the URL's
        // coordinate type.
        ApiUtils.CompositePoint cPoint = ApiUtils.parseCompositePoint(
                str, coordType, "latlng", "name");
        if (ApiUtils.isValidPoint(cPoint.point)) {
            n.keyword = ApiUtils.optString(cPoint.text, defaultName);
            n.pt = cPoint.point;
            n.type = 1; // type为1是代码中看到的地图点。
        } else {
            n.keyword = ApiUtils.optString(cPoint.text, str);
            n.type = 2;
        }
    }

    private int parseMode(String s) {
        // For example, "walking" gives 2, while null or "Transit" gives UNKNOWN_MODE, because the
        // comparison is case-sensitive.
        return "transit".equals(s) ? TRANSIT :
                "driving".equals(s) ? DRIVING :
                        "navigation".equals(s) ? NAVIGATION :
                                "walking".equals(s) ? 2 :
                                        "riding".equals(s) ? 3 :
                                                UNKNOWN_MODE;
    }

    public CommonSearchParam getSearchParam() {
        return searchParam;
    }

    public int getMode() {
        return mode;
    }

    public String getIndex() {
        return index;
    }

    public int getTarget() {
        return target;
    }

    public String getType() {
        return type;
    }

    public int getCarType() {
        return carType;
    }

    /**
     * 解析API参数中的驾车类型<br>
     * BLK：16；TIME：2；FEE：8；DIS：4；DEFAULT：1；其他为0
     */
    private int parseCarType(String naviType) {
        int carType = 0;
        if (!TextUtils.isEmpty(naviType)) {
            // Matching is case-sensitive, so "blk" gives 0.
            if(naviType.equals("BLK")){
                carType = 16;
            }else if(naviType.equals("TIME")){
                carType = 2;
            }else if(naviType.equals("FEE")){
                carType = 8;
            }else if(naviType.equals("DIS")){
                carType = 4;
            }else if(naviType.equals("DEFAULT")){
                carType = 1;
            }
        }
        return carType;
    }

    /**
     * The transit strategy from "sy"; null until the search param is built.
     */
    public RoutePlanByBusStrategy parseCustomParams() {
        return strategy;
    }
}
