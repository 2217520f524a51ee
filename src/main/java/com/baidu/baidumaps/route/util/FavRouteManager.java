package com.baidu.baidumaps.route.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.mapframework.common.search.CommonSearchNode;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.favorite.FavoriteRoutes;
import com.baidu.platform.comapi.favorite.FavNode;
import com.baidu.platform.comapi.favorite.FavSyncRoute;

/**
 * Adds the shown route (bus, car, walk or bike result) to the favourite routes, removes it, and
 * finds whether it is already a favourite. Result types: 10 bus, 18 car, 9 walk, 25 bike.
 */
public class FavRouteManager {
    private static final FavRouteManager INSTANCE = new FavRouteManager();

    public static final int TYPE_BUS = 10;
    public static final int TYPE_CAR = 18;
    public static final int TYPE_WALK = 9;
    public static final int TYPE_BIKE = 25;

    public static FavRouteManager getInstance() {
        return INSTANCE;
    }

    private FavRouteManager() {
    }

    /** The favourite for the shown route of the given result type. */
    public FavSyncRoute buildRoute(int resultType, int routeIndex, CommonSearchParam param) {
        FavSyncRoute route = new FavSyncRoute();
        if (param == null || param.mStartNode == null || param.mEndNode == null) {
            return route;
        }
        RouteSearchManager manager = RouteSearchManager.getInstance();
        String start = param.mStartNode.keyword;
        String end = param.mEndNode.keyword;
        int startType = param.mStartNode.type;
        int endType = param.mEndNode.type;
        switch (resultType) {
            case TYPE_CAR:
                route.buildFavCarRouteFromRoute(manager.carJson, startType, endType, start, end,
                        RouteSearchUtils2.getMapCenterCityId(), null);
                break;
            case TYPE_WALK:
                route.buildFavFootRouteFromRoute(manager.walkJson, startType, endType, start, end, null);
                break;
            case TYPE_BIKE:
                route.buildFavBikeRouteFromRoute(manager.busJson, startType, endType, start, end, null);
                break;
            default:
                // Bus plans are kept with their plan index.
                route.buildFavCarRouteFromRoute(manager.busJson, startType, endType, start, end,
                        param.mCurrentCityId, null);
                route.pathType = 1;
                route.busId = routeIndex;
                break;
        }
        fillNode(route.startNode, param.mStartNode);
        fillNode(route.endNode, param.mEndNode);
        return route;
    }

    private static void fillNode(FavNode node, CommonSearchNode from) {
        if (node == null || from == null) {
            return;
        }
        node.uId = from.uid == null ? "" : from.uid;
        node.pt = from.pt;
        node.cityId = from.cityId;
    }

    /**
     * @return 1 added, 0 not a valid route or not written, -1 no name, -2 the favourites are full
     */
    public int addFavorite(int resultType, int routeIndex, CommonSearchParam param, int flag) {
        FavSyncRoute route = buildRoute(resultType, routeIndex, param);
        return FavoriteRoutes.getRouteInstance().addFavRouteInfo(route.pathName, route);
    }

    public int addRoute(int resultType, int routeIndex, CommonSearchParam param, int flag) {
        return addFavorite(resultType, routeIndex, param, flag);
    }

    public boolean removeFavorite(String key) {
        return !TextUtils.isEmpty(key) && FavoriteRoutes.getRouteInstance().deleteFavRoute(key);
    }

    public boolean deleteRoute(String key) {
        return removeFavorite(key);
    }

    public boolean deleteFavorite(String key) {
        return removeFavorite(key);
    }

    /** Key of the favourite for the shown bus plan, or null when it is not one. */
    public String findFavKey(int routeIndex, CommonSearchParam param) {
        FavSyncRoute route = buildRoute(TYPE_BUS, routeIndex, param);
        String key = FavoriteRoutes.getRouteInstance().getExistKeyByInfo(route);
        FavSyncRoute existing = TextUtils.isEmpty(key) ? null : FavoriteRoutes.getRouteInstance().getFavRouteInfo(key);
        // A favourite marked deleted (action type 2) waits for sync and no longer counts.
        if (existing == null || existing.getActionType() == 2) {
            return null;
        }
        return key;
    }

    public String getFavoriteKey(int routeIndex, CommonSearchParam param) {
        return findFavKey(routeIndex, param);
    }

    /** The favourite a home-screen shortcut carries ("fav_route" as JSON). */
    public static FavSyncRoute getSyncRoute(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        FavSyncRoute route = FavSyncRoute.createFromJson(bundle.getString("fav_route"));
        if (route != null) {
            return route;
        }
        route = new FavSyncRoute();
        route.startNode = new FavNode();
        route.startNode.name = bundle.getString("start_name", "");
        route.endNode = new FavNode();
        route.endNode.name = bundle.getString("end_name", "");
        route.pathType = bundle.getInt("route_type", 0);
        route.pathName = route.startNode.name + "-" + route.endNode.name;
        return route;
    }
}
