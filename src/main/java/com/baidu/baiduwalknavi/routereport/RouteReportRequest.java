/*
 * Builds the request that projects a point chosen on the map onto the current walking or cycling
 * route. initRouteParams must run first: it serialises that page's route plan into routeParams.
 * Until routeParams holds a non-empty string, getRouteBundle returns null. After that,
 * getRouteBundle wraps the point and the stored route into JSON and hands it to RouteMapController
 * for parsing.
 */
package com.baidu.baiduwalknavi.routereport;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.route.util.BikeRouteUtils;
import com.baidu.baidumaps.route.util.RouteMapController;
import com.baidu.baidumaps.route.util.WalkRouteUtil;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.platform.comapi.util.JsonBuilder;

/**
 * 烂路反馈路线参数构建相关类
 *
 */
public class RouteReportRequest {
    private String routeParams; // 请求封装好的路线数据

    private static class RequestHolder {
        private static final RouteReportRequest INSTANCE = new RouteReportRequest();

    }

    public static RouteReportRequest getInstance() {
        return RequestHolder.INSTANCE;
    }

    public Bundle getRouteBundle(int source, double ptX, double ptY) {
        Bundle result = null;
        if (!TextUtils.isEmpty(routeParams)) {
            String input = buildRequestJson(source, ptX, ptY);
            result = RouteMapController.getInstance().parseProjectionPoint(input);
        }

        return result;
    }

    /**
     * 构建包含选点坐标与路线数据的请求 JSON
     */
    private String buildRequestJson(int source, double ptX, double ptY) {
        JsonBuilder jsonBuilder = new JsonBuilder();
        jsonBuilder.object();
        // 选点(切点)经纬度
        jsonBuilder.key("pt").arrayValue();
        jsonBuilder.value(ptX);
        jsonBuilder.value(ptY);
        jsonBuilder.endArrayValue();
        // 路线构成形式
        jsonBuilder.key("path_type").value(0);
        jsonBuilder.key("steps").arrayValue();

        // The builder is left inside the open steps array, so its text ends there. The stored
        // route text is pasted in as the array contents, and the array and object are then closed
        // by hand.
        String prefix = jsonBuilder.getJson();
        return prefix + routeParams + "]}";
    }

    /**
     * 初始化路径数据格式,适用于整段路线
     */
    public void initRouteParams(int source) {
        // source is matched against PageType ordinals. The cycling branch passes 25 to
        // buildRouteParams and the walking branch passes 9. With no plan, or any other source,
        // routeParams keeps its previous value.
        if (source == RouteReportPage.PageType.BIKE_PAGE.ordinal()) { // 骑行
            WalkPlan walkPlan = BikeRouteUtils.getWalkPlan();

            if (walkPlan != null) {
                routeParams = RouteMapController.getInstance().buildRouteParams(25, walkPlan);
            }
        } else if (source == RouteReportPage.PageType.FOOT_PAGE.ordinal()) { // 步行
            WalkPlan walkPlan = WalkRouteUtil.getWalkPlan();

            if (walkPlan != null) {
                routeParams = RouteMapController.getInstance().buildRouteParams(9, walkPlan);
            }
        }
    }

}
