/*
 * Holds one route-search parameter set (start node, end node and at most one through node) that
 * every caller of getInstance shares, and keeps it consistent as input arrives from suggestions,
 * typed keywords, map picks, favorites and home/company data. Each node setter ends in
 * setRouteNode, which stores the node in the slot chosen by inputType and then calls
 * notifyParamChanged. Resets, swaps and through-node clearing use setParamNoNotifyChanged instead.
 * Both paths first run updateAndFixParam, which fills my-location coordinates, city ids and map
 * level, and then push the parameters into routeSearchParamVar.
 * setupMissingParamAndWriteSearchParam and doRouteSearch check the result before a search.
 */
package com.baidu.baidumaps.route.apollo.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.common.util.RouteLogStatistics;
import com.baidu.baidumaps.component.ComponentDispatcher;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.mapframework.common.search.CommonSearchNode;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.component3.loader.ComPlatform;
import com.baidu.mapframework.component3.loader.ComPlatformManager;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.scenefw.binding.Var;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.SuggestionHistoryInfo;
import com.baidu.platform.comapi.util.MapLevelUtil;

import java.util.HashMap;

/**
 * 搜索控制器，负责处理整个搜索流程的参数
 */
public class RouteSearchController {

    /**
     * Created lazily in getInstance, which is synchronized so concurrent first calls still produce
     * a single controller.
     */
    private static RouteSearchController instance;

    private static final String MY_LOCATION_KEYWORD = "我的位置";

    private static final String MAP_POINT_KEYWORD = "地图上的点";

    /**
     * Selects the slot that setters fill: 0 is the start node, 1 the end node and 2 the single
     * through node. Other values make setRouteNode change no node and make getCurrentKeyword
     * return an empty string.
     */
    private int inputType;

    private CommonSearchParam searchParam;

    /**
     * notifyParamChanged feeds this through set and setParamNoNotifyChanged through
     * setWithoutNotify, and both do so only after updateAndFixParam has run.
     */
    private final Var<CommonSearchParam> routeSearchParamVar = new Var<CommonSearchParam>();

    /**
     * Fallback zoom used when neither the stored level nor the current map level passes
     * MapLevelUtil.isValid.
     */
    private static final int DEFAULT_MAP_LEVEL = 13;

    private RouteSearchController() {
        // Starts with a fresh parameter set whose only assigned node is the my-location start
        // node.
        this.resetParamWithMyLocation();
    }

    public static synchronized RouteSearchController getInstance() {
        if (instance == null) {
            instance = new RouteSearchController();
        }
        return instance;
    }

    public String getCurrentKeyword() {
        // Reads the keyword of the node in the active slot. For slot 2, an empty through list
        // yields an empty string rather than an index error.
        CommonSearchNode node;
        switch (this.inputType) {
            case 0:
                node = searchParam.mStartNode;
                break;
            case 1:
                node = searchParam.mEndNode;
                break;
            case 2:
                if (searchParam.mThroughNodes.size() > 0) {
                    node = searchParam.mThroughNodes.get(0);
                } else {
                    return "";
                }
                break;
            default:
                return "";
        }

        return node.keyword;
    }


    public Var<CommonSearchParam> getRouteSearchParamVar() {
        return this.routeSearchParamVar;
    }

    /**
     * 使用我的位置重置参数
     */
    public void resetParamWithMyLocation() {
        // Replaces the whole parameter object, dropping any end and through nodes, and publishes
        // it through setParamNoNotifyChanged.
        this.searchParam = new CommonSearchParam();
        this.searchParam.mStartNode = CommonSearchNode.newInstanceUseMylocation();
        this.setParamNoNotifyChanged();
    }

    public CommonSearchParam getRouteSearchParam() {
        return this.searchParam.get();
    }

    public void setRouteSearchParam(CommonSearchParam param) {
        // Copies param into the held object, then fixes and publishes it through
        // notifyParamChanged.
        this.searchParam.copy(param);
        this.notifyParamChanged();
    }

    public void setRouteSearchParamWithoutNotify(CommonSearchParam param) {
        this.searchParam.copy(param);
        this.setParamNoNotifyChanged();
    }

    public void setSug(SuggestionHistoryInfo sug) {
        // Turns a suggestion into a route node for the active slot. A null suggestion is ignored.
        if (sug != null) {
            CommonSearchNode node = new CommonSearchNode();
            node.keyword = sug.getTitle();
            // The suggestion uid is kept only for last vehicle types 0, 2 and 3, which
            // RouteSearchTab stores for car, walk and riding. For any other type the node carries
            // no uid.
            if (RouteSettings.getInstance().getLastVehicleType() == 0 || RouteSettings.getInstance().getLastVehicleType() == 2 || RouteSettings.getInstance().getLastVehicleType() == 3) {
                node.uid = sug.getUid();
            }

            if (!TextUtils.isEmpty(sug.getSubtitle())) {
                node.extra = sug.getSubtitle();
            } else {
                node.extra = "";
            }
            // A usable point gives a type 1 node with coordinates. Otherwise the node is type 2
            // with no point and only its keyword.
            if (RouteSearchUtils2.isValidPointObj(sug.getPoint())) {
                node.pt = sug.getPoint();
                node.type = 1;
            } else {
                node.pt = null;
                node.type = 2;
            }
            node.sugInfo = sug;
            node.subNodeType = sug.getSubNodeType();
            this.setRouteNode(node);
        }
    }

    public void updateAndFixParam() {
        //设置“我的位置”完整参数
        if ((!TextUtils.isEmpty(this.searchParam.mStartNode.keyword)
                && this.isMyLocationKeyword(this.searchParam.mStartNode.keyword)
                && !"Favorite".equalsIgnoreCase(this.searchParam.mStartNode.mFrom))) {
            this.searchParam.mStartNode = this.createMyLocationNode();
        }

        if ((!TextUtils.isEmpty(this.searchParam.mEndNode.keyword)
                && this.isMyLocationKeyword(this.searchParam.mEndNode.keyword)
                && !"Favorite".equalsIgnoreCase(this.searchParam.mEndNode.mFrom))) {
            this.searchParam.mEndNode = this.createMyLocationNode();
        }

        // City ids of zero or less fall back to the map-center city, first for the parameter set
        // and then for each node.
        if (this.searchParam.mCurrentCityId <= 0) {
            this.searchParam.mCurrentCityId = RouteSearchUtils2.getMapCenterCityId();
        }

        this.fillCityId(this.searchParam.mStartNode);
        this.fillCityId(this.searchParam.mEndNode);

        for (CommonSearchNode node : this.searchParam.mThroughNodes) {
            this.fillCityId(node);
        }

        //地图层级异常处理，默认为13级
        if (!MapLevelUtil.isValid(this.searchParam.mMapLevel)) {
            this.searchParam.mMapLevel = MapLevelUtil
                    .isValid(RouteSearchUtils2.getMapZoomLevel()) ? RouteSearchUtils2.getMapZoomLevel() : DEFAULT_MAP_LEVEL;
        }
    }

    public boolean doRouteSearch() {

        // Shows a toast and returns false for codes -4, -2 and -1. Any other code, including -3,
        // returns true.
        int state = this.setupMissingParamAndWriteSearchParam();

        switch (state) {
            case -4:
                MToast.show(AppContextHolder.getContext(), "暂时无法获取您的位置");
                return false;
            case -2:
                MToast.show(AppContextHolder.getContext(), "请输入终点");
                return false;
            case -1:
                MToast.show(AppContextHolder.getContext(), "请输入起点");
                return false;
            case 0:
                break;
        }
        return true;
    }

    public int setupMissingParamAndWriteSearchParam() {
        // Returns 0 when ready, -1 for an empty start keyword and -2 for an empty end keyword. It
        // returns -4 when a non-favorite my-location node is used without a valid location
        // (isLocationValid2), and -3 when the map-center city id is zero or less. Start is checked
        // before end, so when both are empty the result is -1.
        int state = -4;
        if (!TextUtils.isEmpty(this.searchParam.mStartNode.keyword)) {
            if (this.isMyLocationKeyword(this.searchParam.mStartNode.keyword) && !"Favorite"
                    .equalsIgnoreCase(this.searchParam.mStartNode.mFrom)) {
                if (RouteSearchUtils2.isLocationValid2()) {
                    state = 0;
                } else {
                    return state;
                }
            }
        } else {
            return -1;
        }

        if (!TextUtils.isEmpty(this.searchParam.mEndNode.keyword)) {
            // The empty branch is the passing case: the end node is not my-location, came from a
            // favorite, or the location is valid. Otherwise the initial -4 is returned.
            if (!this.isMyLocationKeyword(this.searchParam.mEndNode.keyword) || "Favorite"
                    .equalsIgnoreCase(this.searchParam.mEndNode.mFrom) || RouteSearchUtils2.isLocationValid2()) {
            } else {
                return state;
            }
        } else {
            return -2;
        }

        if (RouteSearchUtils2.getMapCenterCityId() <= 0) {
            return -3;
        }

        return 0;
    }


    public void setKeyWord(String keyWord) {
        // Uses the active slot. Empty keywords are dropped by the two-argument overload.
        this.setKeyWord(keyWord, this.inputType);
    }

    public void setKeyWord(String keyWord, int inputType) {
        if (!TextUtils.isEmpty(keyWord)) {
            // A typed keyword gives a bare node with no point or uid.
            CommonSearchNode node = new CommonSearchNode();
            node.keyword = keyWord;
            this.setRouteNode(node, inputType);
        }
    }

    /**
     * 设置地图点为搜索参数
     */
    public void setMapPoint(Intent data) {
        // Without an address extra, the keyword falls back to 地图上的点. Missing coordinates default
        // to 0,0, the city is the current map center, and mFrom MapSelect marks where the node
        // came from.
        if (data != null) {
            String value = MAP_POINT_KEYWORD;
            CommonSearchNode node = new CommonSearchNode();
            if (data.hasExtra("address")) {
                value = data.getStringExtra("address");
            }
            node.type = 1;
            node.pt = new Point(data.getDoubleExtra("ptx", 0), data.getDoubleExtra("pty", 0));
            node.keyword = value;
            node.cityId = RouteSearchUtils2.getMapCenterCityId();
            node.mFrom = "MapSelect";
            node.floorId = data.getStringExtra("indoor_floor");
            node.buildingId = data.getStringExtra("indoor_building_id");
            this.setRouteNode(node);
        }
    }

    public void setMapPoint(Bundle bundle) {
        // Same as the Intent overload, but reads a Bundle with the same keys.
        if (bundle != null) {
            String value = MAP_POINT_KEYWORD;
            CommonSearchNode node = new CommonSearchNode();
            if (bundle.containsKey("address")) {
                value = bundle.getString("address");
            }
            node.type = 1;
            node.pt = new Point(bundle.getDouble("ptx", 0), bundle.getDouble("pty", 0));
            node.keyword = value;
            node.cityId = RouteSearchUtils2.getMapCenterCityId();
            node.mFrom = "MapSelect";
            node.floorId = bundle.getString("indoor_floor");
            node.buildingId = bundle.getString("indoor_building_id");
            this.setRouteNode(node);
        }
    }

    /**
     * 使用我的位置
     */
    public void useMyLocation() {
        // Puts a fresh my-location node into the active slot and publishes it with notification.
        CommonSearchNode node = CommonSearchNode.newInstanceUseMylocation();
        this.setRouteNode(node, this.inputType);
    }

    public void setFavSlectPoint(Bundle bundle) {
        // mFrom Favorite stops updateAndFixParam and the search checks from treating a 我的位置
        // keyword here as the live location. A missing city_id falls back to the parameter set's
        // current city id.
        if (bundle != null) {
            CommonSearchNode node = new CommonSearchNode();
            node.type = 1;
            // Coordinates are read as ints here, unlike the double extras used for map points.
            node.pt = new Point(bundle.getInt("center_pt_x", 0), bundle.getInt("center_pt_y", 0));
            node.keyword = bundle.getString("nearby_name");
            node.uid = bundle.getString("uid");
            node.cityId = bundle.getInt("city_id", searchParam.mCurrentCityId);
            node.floorId = bundle.getString("floor_id");
            node.buildingId = bundle.getString("building_id");
            node.mFrom = "Favorite";
            this.setRouteNode(node);
        }
    }

    public void setHomeCompanyParam(HashMap<String, Object> object) {
        CommonSearchNode node = RouteSearchUtils2.buildSearchNodeFromData(object);

        // Data that RouteSearchUtils2 cannot turn into a node is ignored without any update.
        if (null != node) {
            this.setRouteNode(node);
        }
    }

    public void exchangeInput() {
        // Swaps start and end in place. Through nodes are untouched, and publishing uses the
        // non-notifying path.
        CommonSearchNode node = searchParam.mStartNode;
        searchParam.mStartNode = searchParam.mEndNode;
        searchParam.mEndNode = node;
        this.setParamNoNotifyChanged();
    }

    public void notifyParamChanged() {
        this.updateAndFixParam();
        this.routeSearchParamVar.set(this.searchParam.get());
    }

    public void setParamNoNotifyChanged() {
        this.updateAndFixParam();
        this.routeSearchParamVar.setWithoutNotify(this.searchParam.get());
    }

    public void updateInputType(int intputType) {
        this.inputType = intputType;
    }

    /**
     * Every node setter ends here, so each change is published with notification, and start and
     * end changes are also logged.
     */
    public void setRouteNode(CommonSearchNode node) {
        this.setRouteNode(node, this.inputType);
    }

    public void setRouteNode(CommonSearchNode node, int inputType) {
        switch (inputType) {
            case 0:
                RouteLogStatistics.logClick("startChange");
                this.searchParam.mStartNode = node;
                break;
            case 1:
                RouteLogStatistics.logClick("endChange");
                this.searchParam.mEndNode = node;
                break;
            case 2:
                // The list is cleared first, so at most one through node exists. A null node
                // simply removes it.
                this.searchParam.mThroughNodes.clear();
                if (node != null) {
                    this.searchParam.mThroughNodes.add(node);
                }
                break;
        }

        this.notifyParamChanged();
    }

    public void clearThroughNode() {
        this.searchParam.mThroughNodes.clear();
        this.setParamNoNotifyChanged();
    }

    private boolean isMyLocationKeyword(String keyword) {
        // Exact match against 我的位置. Callers check TextUtils.isEmpty first, because a null keyword
        // would throw here.
        return keyword.equals(MY_LOCATION_KEYWORD);
    }

    private CommonSearchNode createMyLocationNode() {
        CommonSearchNode node = new CommonSearchNode();
        node.type = 1;
        // Longitude becomes x and latitude y. Without a valid fix the point stays at 0,0, and only
        // isLocationValid2 in the search checks stops that case.
        if (LocationManager.getInstance().isLocationValid()) {
            LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
            node.pt = new Point(locData.longitude, locData.latitude);
            node.floorId = locData.floorId;
            node.buildingId = locData.buildingId;
        } else {
            node.pt = new Point(0.0, 0.0);
        }
        node.keyword = MY_LOCATION_KEYWORD;
        node.cityID = String.valueOf(RouteSearchUtils2.getCurrentCityId());
        node.uid = "";
        node.cityId = RouteSearchUtils2.getCurrentCityId();
        return node;
    }

    private void fillCityId(CommonSearchNode node) {
        // Only fills the id when the node has none above zero.
        if (node.cityId <= 0) {
            node.cityId = RouteSearchUtils2.getMapCenterCityId();
        }
    }

    public void gotoCompage(final String target, final String src_from) {
        // Defers the dispatch until the component platform callback runs, then opens target in the
        // rentcar component with src_from as its only argument.
        ComPlatformManager.getInstance().addCallback(new ComPlatformManager.PlatformReadyCallback() {

            @Override
            public void onFinish(ComPlatform comPlatform) {
                HashMap<String, Object> args = new HashMap<>();
                args.put("src_from", src_from);
                ComponentDispatcher.dispatchForResult("rentcar", target, args);
            }
        });
    }
}
