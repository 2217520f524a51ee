/*
 * A route node like CommonSearchNode, with the same origin tags and suggestion fields plus a
 * through-type tag. It has factories for a default node and one at the current location, but no
 * parcelling or copy. Unlike the CommonSearchNode factory, newInstanceUseMylocation returns null
 * when the location is invalid, so callers must check the result.
 */
package com.baidu.mapframework.common.search;

import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.PlanNodeInfo;
import com.baidu.platform.comapi.search.SuggestionHistoryInfo;

public class RouteSearchNode extends PlanNodeInfo {

    public static final String FromFavorite = "Favorite";
    public static final String FromMapSelect = "MapSelect";
    public static final String FromOthers = "Others";

    public String mFrom = FromOthers;

    public SuggestionHistoryInfo sugInfo;

    public String rgcName;

    public int bWanda;

    public int subNodeType;

    public String treasureIconUrl;

    /**
     * The defaults match CommonSearchNode's no-arg constructor, except that subNodeType keeps
     * Java's default 0 instead of -1.
     */
    public static RouteSearchNode newInstance() {
        RouteSearchNode cNode = new RouteSearchNode();
        cNode.sugInfo = new SuggestionHistoryInfo();
        cNode.keyword = null;
        cNode.type = 2;
        cNode.uid = null;
        cNode.pt = new Point();
        cNode.pt.setIntX(0);
        cNode.pt.setIntY(0);
        cNode.mFrom = FromOthers;
        cNode.rgcName = null;
        cNode.bWanda = 0;
        cNode.treasureIconUrl = null;
        return cNode;
    }

    public static RouteSearchNode newInstanceUseMylocation() {
        RouteSearchNode cNode = null;
        if (!LocationManager.getInstance().isLocationValid()) {
            // 如果定位数据不合法，返回空
            return null;
        }
        // Filled the same way as in CommonSearchNode, except that only the string cityID is set,
        // since this class has no int city field.
        LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
        cNode = newInstance();
        cNode.keyword = "我的位置";
        cNode.type = 1;
        cNode.pt.setDoubleX(loc.longitude);
        cNode.pt.setDoubleY(loc.latitude);
        cNode.floorId = loc.floorId;
        cNode.buildingId = loc.buildingId;
        cNode.cityID = String.valueOf(RouteSearchUtils2.getCurrentCityId());
        cNode.uid = "";
        return cNode;
    }

    public static final String THROUGH_TYPE_VIAPOINT = "through_type_viapoint";// 途径点
    public static final String THROUGH_TYPE_THROUGH = "through_type_through";// 过点
    public static final String THROUGH_TYPE_NOT_THROUGH = "through_type_not_through";// 非过点
    /**
     * One of the three THROUGH_TYPE constants; new nodes start as not-through.
     */
    public String mThroughType = THROUGH_TYPE_NOT_THROUGH;
}
