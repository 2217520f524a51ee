/*
 * Static converters that turn route endpoints and via points, held as PlanNodeInfo,
 * CommonSearchNode or RouteSearchNode, into the RouteNodeInfo objects that the search parameter
 * classes accept. Each converter copies location, keyword, uid, city, floor and building, and maps
 * the integer node type the same way: 0 to UID, 1 and 3 to LOCATION, and 2 or any other code to
 * KEYWORD.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.mapframework.common.search.CommonSearchNode;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteNodeInfo;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteNodeType;
import com.baidu.platform.comapi.search.PlanNodeInfo;

import java.util.ArrayList;

/**
 * Has only static methods; the bus and car wrappers call the single-node overloads, and the foot
 * wrapper calls createNewListRouteNodeInfo.
 */
public class RouteSearchUtils {

    /**
     * 构造端点信息(不建议使用)
     */
    @Deprecated
    public static RouteNodeInfo createRouteNodeInfo(PlanNodeInfo planNode) {
        // planNode must be non-null because its fields are read directly; the returned object is
        // new on every call.
        RouteNodeInfo routeNode = new RouteNodeInfo();
        routeNode.setLocation(planNode.pt);
        routeNode.setKeyword(planNode.keyword);
        routeNode.setUid(planNode.uid);
        routeNode.setCity(planNode.cityID);
        routeNode.setFloorID(planNode.floorId);
        routeNode.setBuildingID(planNode.buildingId);

        // Example: type 3 gives LOCATION, and an unlisted type such as 7 keeps the initial KEYWORD
        // because the switch has no default branch.
        RouteNodeType type = RouteNodeType.KEYWORD;
        switch (planNode.type) {
            case 0:
                type = RouteNodeType.UID;
                break;
            case 1:
                type = RouteNodeType.LOCATION;
                break;
            case 2:
                type = RouteNodeType.KEYWORD;
                break;
            case 3:
                type = RouteNodeType.LOCATION;
                break;
        }
        routeNode.setType(type);
        return routeNode;
    }

    /**
     * 构造端点信息(建议使用)
     */
    public static RouteNodeInfo createRouteNodeInfo(CommonSearchNode commonSearchNode) {
        // Gives the same field copying and type mapping as the PlanNodeInfo overload, so equal
        // field values produce equal results.
        RouteNodeInfo routeNode = new RouteNodeInfo();
        routeNode.setLocation(commonSearchNode.pt);
        routeNode.setKeyword(commonSearchNode.keyword);
        routeNode.setUid(commonSearchNode.uid);
        routeNode.setCity(commonSearchNode.cityID);
        routeNode.setFloorID(commonSearchNode.floorId);
        routeNode.setBuildingID(commonSearchNode.buildingId);
        RouteNodeType type = RouteNodeType.KEYWORD;
        switch (commonSearchNode.type) {
            case 0:
                type = RouteNodeType.UID;
                break;
            case 1:
                type = RouteNodeType.LOCATION;
                break;
            case 2:
                type = RouteNodeType.KEYWORD;
                break;
            case 3:
                type = RouteNodeType.LOCATION;
                break;
        }
        routeNode.setType(type);
        return routeNode;
    }


    /**
     * 途经点集合(不建议使用)
     */
    @Deprecated
    public static ArrayList<RouteNodeInfo> createListRouteNodeInfo(ArrayList<RouteSearchNode> ps) {
        // A null input returns null, and an empty list returns a new empty list; otherwise each
        // element becomes one RouteNodeInfo, in the same order.
        ArrayList<RouteNodeInfo> nodeInfo = null;

        if (ps != null) {
            nodeInfo = new ArrayList<RouteNodeInfo>();

            for (int i = 0; i < ps.size(); i++) {
                RouteNodeInfo rn = new RouteNodeInfo();
                rn.setLocation(ps.get(i).pt);
                rn.setKeyword(ps.get(i).keyword);
                rn.setUid(ps.get(i).uid);
                rn.setCity(ps.get(i).cityID);
                rn.setFloorID(ps.get(i).floorId);
                rn.setBuildingID(ps.get(i).buildingId);
                // Uses the same type mapping as the single-node converters, repeated inline.
                RouteNodeType type = RouteNodeType.KEYWORD;
                switch (ps.get(i).type) {
                    case 0:
                        type = RouteNodeType.UID;
                        break;
                    case 1:
                        type = RouteNodeType.LOCATION;
                        break;
                    case 2:
                        type = RouteNodeType.KEYWORD;
                        break;
                    case 3:
                        type = RouteNodeType.LOCATION;
                        break;
                }
                rn.setType(type);
                nodeInfo.add(rn);
            }
        }
        return nodeInfo;
    }


    /**
     * 途经点集合
     */
    public static ArrayList<RouteNodeInfo> createNewListRouteNodeInfo(ArrayList<CommonSearchNode> ps) {
        // Same conversion as createListRouteNodeInfo but for CommonSearchNode elements. The foot
        // wrapper depends on the null and empty results to decide whether it sets via nodes.
        ArrayList<RouteNodeInfo> nodeInfo = null;

        if (ps != null) {
            nodeInfo = new ArrayList<RouteNodeInfo>();

            for (int i = 0; i < ps.size(); i++) {
                RouteNodeInfo rn = new RouteNodeInfo();
                rn.setLocation(ps.get(i).pt);
                rn.setKeyword(ps.get(i).keyword);
                rn.setUid(ps.get(i).uid);
                rn.setCity(ps.get(i).cityID);
                rn.setFloorID(ps.get(i).floorId);
                rn.setBuildingID(ps.get(i).buildingId);
                RouteNodeType type = RouteNodeType.KEYWORD;
                // Type 0 gives UID, types 1 and 3 give LOCATION, and type 2 or any other code
                // gives KEYWORD.
                switch (ps.get(i).type) {
                    case 0:
                        type = RouteNodeType.UID;
                        break;
                    case 1:
                        type = RouteNodeType.LOCATION;
                        break;
                    case 2:
                        type = RouteNodeType.KEYWORD;
                        break;
                    case 3:
                        type = RouteNodeType.LOCATION;
                        break;
                }
                rn.setType(type);
                nodeInfo.add(rn);
            }
        }
        return nodeInfo;
    }
}
