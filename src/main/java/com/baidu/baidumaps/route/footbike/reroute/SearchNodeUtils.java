/*
 * Helpers for route search. One fills a "my location" search node from the current location fix;
 * the other returns the task manager's container activity cast to FragmentActivity.
 */
package com.baidu.baidumaps.route.footbike.reroute;

import android.support.v4.app.FragmentActivity;

import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.CommonSearchNode;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.basestruct.Point;

public class SearchNodeUtils {
    /**
     * 定位有效时，用当前定位信息填充“我的位置”节点
     */
    public static CommonSearchNode applyMyLocation(CommonSearchNode myLocationNode) {
        // Only a node whose keyword is exactly this literal is touched. Any other node, or a node
        // met while the fix is invalid, is returned unchanged, and the same object is mutated and
        // returned rather than a copy.
        if ("我的位置".equals(myLocationNode.keyword)) {
            boolean isLocationValid = LocationManager.getInstance().isLocationValid();
            if (isLocationValid) {
                LocationManager.LocData locData =LocationManager.getInstance().getCurLocation(null);
                // Point is built with longitude first, then latitude.
                myLocationNode.pt = new Point(locData.longitude, locData.latitude);
                myLocationNode.floorId = locData.floorId;
                myLocationNode.buildingId = locData.buildingId;
                // The current city id is written twice, once as a string and once as a number,
                // into the two fields.
                myLocationNode.cityID = String.valueOf(RouteSearchUtils2.getCurrentCityId());
                myLocationNode.cityId = RouteSearchUtils2.getCurrentCityId();
            }
        }
        return myLocationNode;
    }

    public static FragmentActivity getTopActivity(){
        return (FragmentActivity) TaskManagerFactory.getTaskManager().getContainerActivity();
    }
}
