package com.baidu.baidumaps.route.util;

import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.search.CommonSearchNode;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Through points of a walking route (the route search's via nodes): finding a tapped one, its
 * node, its map items, and the tap listener of those items. A route with through points cannot
 * be kept as a favourite.
 */
public class FootThroughNodeUtil {
    private static BaiduMapItemizedOverlay.OnTapListener tapListener;

    protected FootThroughNodeUtil() {
    }

    protected static List<CommonSearchNode> throughNodes() {
        CommonSearchParam param = RouteSearchController.getInstance().getRouteSearchParam();
        return param == null || param.mThroughNodes == null
                ? new ArrayList<CommonSearchNode>() : param.mThroughNodes;
    }

    /** The route passes through points chosen by the user. */
    public static boolean isEnabled() {
        return !throughNodes().isEmpty();
    }

    public static boolean shouldHideFavorite() {
        return isEnabled();
    }

    /** Index of the through point at the map point, or -1. */
    public static int findThroughIndex(GeoPoint point) {
        if (point == null) {
            return -1;
        }
        List<CommonSearchNode> nodes = throughNodes();
        for (int i = 0; i < nodes.size(); i++) {
            Point pt = nodes.get(i).pt;
            if (pt != null && pt.getIntX() == (int) point.getLongitude() && pt.getIntY() == (int) point.getLatitude()) {
                return i;
            }
        }
        return -1;
    }

    public static RouteSearchNode getThroughNode(int index) {
        List<CommonSearchNode> nodes = throughNodes();
        if (index < 0 || index >= nodes.size()) {
            return null;
        }
        CommonSearchNode node = nodes.get(index);
        RouteSearchNode result = new RouteSearchNode();
        result.keyword = node.keyword;
        result.pt = node.pt;
        result.uid = node.uid;
        result.type = node.type;
        return result;
    }

    /** The through points as map items (title: name, snippet: index). */
    public static ArrayList<OverlayItem> getOverlayItems() {
        ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
        List<CommonSearchNode> nodes = throughNodes();
        for (int i = 0; i < nodes.size(); i++) {
            Point pt = nodes.get(i).pt;
            if (pt != null) {
                items.add(new OverlayItem(new GeoPoint(pt.getDoubleY(), pt.getDoubleX()), nodes.get(i).keyword,
                        String.valueOf(i)));
            }
        }
        return items;
    }

    public static void setTapListener(BaiduMapItemizedOverlay.OnTapListener listener) {
        tapListener = listener;
    }

    public static void setOnTapListener(BaiduMapItemizedOverlay.OnTapListener listener) {
        tapListener = listener;
    }

    public static BaiduMapItemizedOverlay.OnTapListener getTapListener() {
        return tapListener;
    }
}
