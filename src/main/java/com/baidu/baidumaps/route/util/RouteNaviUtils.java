/*
 * Opens route and real-time bus pages and picks the travel mode a route page should start in.
 * startRouteNavi takes a RouteNaviParams and builds a search request from the current location and
 * the destination. It stores that request in the RouteSearchController singleton, then opens the
 * route page with a bundle. The bundle's mode comes from judgeRouteType or from the saved vehicle
 * setting. logRoutePageShow records the chosen mode, using the same integer codes.
 */
package com.baidu.baidumaps.route.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.rtbus.page.RealtimeBusMapPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.route.RouteNewNaviController;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.AppContextHolder;

import org.json.JSONObject;

public class RouteNaviUtils {

    /**
     * Options for startRouteNavi, which reads these package-visible fields directly. entryType
     * goes into the bundle only when positive, gotoHomeCompanyType only when nonzero, and from
     * triggers logging only when non-empty.
     */
    public static class RouteNaviParams {
        String keyword;
        Point destination;
        String endUid;
        boolean clearStack = false;
        int entryType;
        // 定义路由进入，用于日志打点
        String from;
        // 回家/回公司需要特殊处理，0代表默认非回家/回公司操作
        int gotoHomeCompanyType = 0;
        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public void setDestination(Point destination) {
            this.destination = destination;
        }

        public void setEndUid(String endUid) {
            this.endUid = endUid;
        }

        public void setClearStack(boolean clearStack) {
            this.clearStack = clearStack;
        }

        public void setEntryType(int entryType) {
            this.entryType = entryType;
        }

        public void setFrom(String from){
            this.from = from;
        }

        public void setGotoHomeCompanyType(int gotoHomeCompanyType){
            this.gotoHomeCompanyType = gotoHomeCompanyType;
        }
    }

    /**
     * Wraps the caller's source tag under the "from" key and opens the real-time bus page.
     */
    public static void openRtBusPage(String from){
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        openRtBusPageWithArgs(bundle);
    }

    public static void openRtBusPageWithArgs(Bundle bundle){
        TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager().getContainerActivity(), RealtimeBusMapPage.class.getName(), bundle);
    }

    /**
     * 根据目的地与当前位置的关系，智能判定导航类型
     */
    public static int judgeRouteType(Point ptDest) {

        // Stays -1 when there is no valid location fix, which startRouteNavi treats as opening the
        // page without a search.
        int type = -1;
        if (LocationManager.getInstance().isLocationValid()) {
            double centerX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
            double centerY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
            // 以下阈值均为距离的平方
            double limit_walk_distance = 500 * 500;
            double limit_car_distance = 4E10;
            // Distances are compared as squares, so no square root is needed. An offset of 300 by
            // 400 gives 90000 + 160000 = 250000, exactly the walking limit, so the result is type
            // 2 (walk in logRoutePageShow's labels).
            double distance = (ptDest.getDoubleX() - centerX) * (ptDest.getDoubleX() - centerX)
                    + (ptDest.getDoubleY() - centerY) * (ptDest.getDoubleY() - centerY);

            if (distance <= limit_walk_distance) {
                type = 2;
            } else {
                // Beyond walking range the saved vehicle preference wins unless it is 2 or -1. In
                // those two cases a squared distance of 4E10 or more picks 1 (bus) and anything
                // shorter picks 0 (car); any other saved code, such as 3, is returned unchanged.
                type = RouteSettings.getInstance().getGotoVehicleType();
                if (type == 2 || type == -1) {
                    if (distance >= limit_car_distance) {
                        type = 1;
                    } else {
                        type = 0;
                    }
                }
            }
        }
        return type;
    }

    /**
     * 调起路线结果页入口（默认导航类型自动选择）
     */
    public static void startRouteNavi(RouteNaviParams routeNaviParams) {

        String search_word_dest = routeNaviParams.keyword;

        // Map level 12 is fixed, and the start node is filled only when a location fix exists.
        CommonSearchParam commSearchParam = new CommonSearchParam();
        commSearchParam.mMapLevel = 12;
        if (LocationManager.getInstance().isLocationValid()) {
            commSearchParam.mStartNode.type = 1;
            commSearchParam.mStartNode.keyword = "我的位置";
            LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
            commSearchParam.mStartNode.pt.setDoubleX(locData.longitude);
            commSearchParam.mStartNode.pt.setDoubleY(locData.latitude);
            commSearchParam.mStartNode.floorId = locData.floorId;
            commSearchParam.mStartNode.buildingId = locData.buildingId;
        }

        commSearchParam.mEndNode.keyword = search_word_dest;

        // A known point makes the end node type 1 with coordinates. Without a point the node is
        // type 2, and only the keyword and the optional uid identify the destination.
        if (routeNaviParams.destination != null) {
            commSearchParam.mEndNode.pt.setDoubleX(routeNaviParams.destination.getDoubleX());
            commSearchParam.mEndNode.pt.setDoubleY(routeNaviParams.destination.getDoubleY());
            commSearchParam.mEndNode.type = 1;

        } else {
            commSearchParam.mEndNode.type = 2;
        }

        if (!TextUtils.isEmpty(routeNaviParams.endUid)) {
            commSearchParam.mEndNode.uid = routeNaviParams.endUid;
        }

        // The request goes to the page through this singleton rather than the bundle, so it is
        // stored before the page is opened below.
        RouteSearchController.getInstance().setRouteSearchParam(commSearchParam);
        // 进入页面
        Bundle bundle = new Bundle();
        int type;
        // Only a known point allows the distance check; a keyword-only destination uses the saved
        // setting, which may itself be -1.
        if (routeNaviParams.destination != null) {
            type = judgeRouteType(routeNaviParams.destination);
        } else {
            type = RouteSettings.getInstance().getGotoVehicleType();
        }
        bundle.putInt("route_type", type);
        // A type of -1 means no mode was chosen, so the page opens as mode 0 with searching turned
        // off, matching the gotoRoutePage call below.
        bundle.putBoolean("isDoSearch", type != -1);
        bundle.putBoolean("is_clear_stack", routeNaviParams.clearStack);
        if (routeNaviParams.entryType > 0) {
            bundle.putInt("entryType", routeNaviParams.entryType);
        }
        if (routeNaviParams.gotoHomeCompanyType != 0) {
            bundle.putInt("gotoHomeCompanyType", routeNaviParams.gotoHomeCompanyType);
        }
        if(!TextUtils.isEmpty(routeNaviParams.from)) {
            logRoutePageShow(routeNaviParams.from, type);
        }
        RouteNewNaviController.getInstance().gotoRoutePage(AppContextHolder.getContext(), type == -1 ? 0 : type, !(type == -1), bundle);

    }

    /**
     * Maps the mode code to a scene label and sends one RoutePG.show event. Unknown codes,
     * including -1, are logged as car, and any exception while building or sending the event is
     * caught so the caller continues.
     */
    public static void logRoutePageShow(String from, int type){
        if(!TextUtils.isEmpty(from)){
            try {
                JSONObject obj = new JSONObject();
                obj.put("from", from);
                switch (type){
                    case 0:
                        obj.put("toScene", "car");
                        break;
                    case 1:
                        obj.put("toScene", "bus");
                        break;
                    case 2:
                        obj.put("toScene", "walk");
                        break;
                    case 3:
                        obj.put("toScene", "cycle");
                        break;
                    case 11:
                        obj.put("toScene", "fastCar");
                        break;
                    case 13:
                        obj.put("toScene", "taxi");
                        break;
                    default:
                        obj.put("toScene", "car");
                        break;
                }
                ControlLogStatistics.getInstance().addLogWithArgs("RoutePG.show", obj);
            } catch (Exception e){

            }
        }
    }

}
