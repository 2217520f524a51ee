package com.baidu.baidumaps.route.util;

import android.text.Html;
import android.text.TextUtils;

import com.baidu.baidumaps.route.result.RouteData;
import com.baidu.baidumaps.route.result.RouteNode;
import com.baidu.entity.pb.PoiResult;
import com.baidu.platform.comapi.search.AddrListResult;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.List;

/**
 * 搜索结果转换工具
 */
public class SearchResultConverter {

    /**
     * poi搜索结果转换工具
     *
     * @param result PoiResult
     * @return RouteData
     */
    public static RouteData fromPoiResult(PoiResult result) {
        // Null input gives null, not an empty RouteData.
        if (result == null) {
            return null;
        }

        RouteData searchPlanNode = new RouteData();

        List<PoiResult.Contents> contentsList = result.getContentsList();
        if (contentsList != null && !contentsList.isEmpty() && contentsList.size() > 0) {
            // Each content becomes one node, in result order.
            for (PoiResult.Contents contents : contentsList) {
                RouteNode planNode = new RouteNode();
                planNode.name = contents.getName();
                planNode.uid = contents.getAddr();

                if (contents.hasPoiTypeText() && !TextUtils.isEmpty(contents.getPoiTypeText())) {
                    try {
                        // The type text may hold HTML. It is reduced to plain text, then one outer
                        // pair of parentheses is removed, e.g. "(Subway)" becomes "Subway". An
                        // exception leaves the address unset or unstripped.
                        String temp = Html.fromHtml(contents.getPoiTypeText()).toString();
                        planNode.address = temp;
                        if (planNode.address.startsWith("(")
                                && planNode.address.endsWith(")")) {
                            planNode.address = planNode.address.substring(1,
                                    planNode.address.length() - 1);
                        }
                    } catch (Exception ex) {

                    }
                }

                planNode.floorId = contents.getUid();
                planNode.point = AppTools
                        .getGeoPointFromString(contents.getGeo());

                searchPlanNode.nodes.add(planNode);
            }
        }

        if (result.hasImgeExt()) {
            searchPlanNode.rawBytes = result.getImgeExt().toByteArray();
        }

        // message stays unset when neither bound flag is present.
        if (result.getOption().hasResBoundAcc()) {
            searchPlanNode.message = result.getOption().getResBoundAcc();
        } else if (result.getOption().hasResBound()) {
            searchPlanNode.message = result.getOption().getResBound();
        }

        return searchPlanNode;
    }


    /**
     * addr搜索结果转换工具
     *
     * @param result AddrResult
     * @return RouteData
     */
    public static RouteData fromAddrListResult(AddrListResult result, int type) {
        // A null result, or any type other than 0 (start), 1 (end) or 2 (through), gives null.
        if (result == null) {
            return null;
        }

        RouteData routeData = new RouteData();

        List<AddrListResult.Points> pts = null;
        switch (type) {
            case 0:
                // start
                pts = result.mStartPoints;
                break;
            case 1:
                // end
                pts = result.mEndPoints;
                break;
            case 2:
                // thru
                pts = result.mThroughPoints;
                break;
            default:
                break;
        }

        if (pts == null) {
            return null;
        }

        for (AddrListResult.Points point : pts) {
            RouteNode planNode = new RouteNode();
            planNode.name = point.name;
            planNode.uid = point.addr;
            planNode.address = point.describe;
            planNode.distance = point.buidingId;
            planNode.buildingId = point.floor;
            // index and subtype are set only when their has-flags mark the value as present;
            // otherwise the node defaults remain.
            if (point.hasDist) {
                planNode.index = point.dist;
            }
            planNode.floorId = point.uid;
            planNode.tagText = point.ext;
            planNode.point = point.pt;
            // 保留direction
            if (point.hasDirect) {
                planNode.subtype = point.direction;
            }
            routeData.nodes.add(planNode);
        }

        if (result.mImgExt != null) {
            routeData.rawBytes = result.mImgExt.toByteArray();
        }
        // message and errorCode are copied without checks.
        routeData.message = result.mResBound;
        routeData.errorCode = result.mStCityCode;
        return routeData;
    }
}
