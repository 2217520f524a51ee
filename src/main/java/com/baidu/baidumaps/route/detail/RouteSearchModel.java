package com.baidu.baidumaps.route.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.result.RoutePoiInfo;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.mapframework.common.search.CommonSearchNode;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.favorite.FavHistoryInfo;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.search.SuggestionHistoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of the route input page (start, end or via point): reads the page arguments, asks for
 * suggestions, builds the list of history and suggestion items, and writes the chosen place into
 * the route search param kept by RouteSearchController. startEndType is 0 for the start, 1 for
 * the end and 2 for the via point.
 */
public class RouteSearchModel extends RouteDetailBaseController {
    /** Suggestion and history items; type of an online suggestion item. */
    private static final int ITEM_TYPE_HISTORY = 0;
    private static final int ITEM_TYPE_SUG = 1;

    /**
     * Cancels the running suggestion or one-box search when the progress dialog is cancelled.
     */
    public final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            cancelSearch();
        }
    };

    private int routeType;
    private int sugRequestId = -1;
    private List<RoutePoiInfo> items = new ArrayList<RoutePoiInfo>();

    public RouteSearchModel() {
        routeType = RouteSettings.getInstance().getLastVehicleType();
    }

    /**
     * Reads the route type ("route_type", else the last vehicle type) and the node being edited
     * ("input_start_end") from the page arguments; null arguments keep the defaults.
     */
    public void parseArguments(Bundle arguments) {
        if (arguments == null) {
            return;
        }
        routeType = arguments.getInt("route_type", RouteSettings.getInstance().getLastVehicleType());
        RouteSearchController.getInstance().updateInputType(arguments.getInt("input_start_end", 0));
    }

    /** 0 car, 1 bus, 2 walk; it chooses the suggestion type the page asks for. */
    public int getRouteType() {
        return routeType;
    }

    public CommonSearchParam getRouteSearchParam() {
        return RouteSearchController.getInstance().getRouteSearchParam();
    }

    /**
     * Asks for suggestions for input in the city of the current param. False when input is empty
     * or no request could be made.
     */
    public boolean requestSuggestion(String input, int startEndType, int sugType, SearchResponse callback) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        cancelSearch();
        CommonSearchParam param = getRouteSearchParam();
        if (param == null) {
            param = new CommonSearchParam();
        }
        int cityId = RouteSearchUtils2.getCurrentCityId();
        sugRequestId = RouteSearchManager.getInstance().searchSuggestion(input, param, cityId,
                RouteSearchUtils2.getCurrentLocationPoint(), sugType, callback);
        return sugRequestId >= 0;
    }

    public void cancelSearch() {
        if (sugRequestId >= 0) {
            RouteSearchManager.getInstance().cancelRequest(sugRequestId);
            sugRequestId = -1;
        }
    }

    public void clearSugData() {
        items = new ArrayList<RoutePoiInfo>();
    }

    public boolean isMyLocation(Context context, String name) {
        return context != null && RouteSearchUtils2.isMyLocationText(context, name);
    }

    /**
     * History items matching input (at most maxCount), then the online suggestions of response.
     * With empty input and some history, a last "delete history" item is added.
     */
    public List<RoutePoiInfo> buildSugModels(String input, SusvrResponse response, int startEndType,
                                             int maxCount) {
        List<RoutePoiInfo> result = new ArrayList<RoutePoiInfo>();
        String key = input == null ? "" : input.trim();
        FavoriteHistory history = FavoriteHistory.getSearchHistoryInstance();
        if (history != null) {
            List<FavHistoryInfo> hisList = history.getPoiHisKey(key, maxCount);
            if (hisList != null) {
                for (FavHistoryInfo his : hisList) {
                    if (his == null || TextUtils.isEmpty(his.strHisValue)) {
                        continue;
                    }
                    RoutePoiInfo info = new RoutePoiInfo();
                    info.setType(ITEM_TYPE_HISTORY);
                    info.setTitle(his.strHisValue);
                    info.setAddress(his.strHisExtraValue);
                    info.setUid(his.uid);
                    info.setBid(his.bid);
                    info.setAddWord(his.addWord);
                    info.setBuildingId(his.buildingId);
                    info.setFloorId(his.floorId);
                    result.add(info);
                }
            }
        }
        if (response != null && !TextUtils.isEmpty(key)) {
            for (int i = 0; i < response.getPoiArrayCount(); i++) {
                SusvrResponse.PoiElement element = response.getPoiArray(i);
                if (element == null || TextUtils.isEmpty(element.getPoiName())) {
                    continue;
                }
                RoutePoiInfo info = new RoutePoiInfo();
                info.setType(ITEM_TYPE_SUG);
                info.setTitle(element.getPoiName());
                info.setAddress(element.getSubTitle());
                info.setUid(element.getUid());
                info.setSubPois(element.getSubPoiArrayList());
                result.add(info);
            }
        }
        if (TextUtils.isEmpty(key) && !result.isEmpty()) {
            RoutePoiInfo delete = new RoutePoiInfo();
            delete.setType(ITEM_TYPE_HISTORY);
            delete.setTitle(AppContextHolder.getAppContext().getString(R.string.nav_text_delete_history));
            delete.setAddress("");
            result.add(delete);
        }
        items = result;
        return result;
    }

    /** Writes the item at position (of the last built list) into the node being edited. */
    public void selectPoiResult(int position, int startEndType) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        RoutePoiInfo item = items.get(position);
        SuggestionHistoryInfo sug = new SuggestionHistoryInfo();
        sug.setTitle(item.getTitle());
        sug.setSubtitle(item.getAddress());
        sug.setUid(item.getUid());
        sug.setType(item.getType());
        sug.setPoint(item.getLocation());
        RouteSearchController.getInstance().updateInputType(startEndType);
        RouteSearchController.getInstance().setSug(sug);
    }

    /** A start left empty becomes my location; the start is then the node being edited. */
    public void prepareStartNode(Context context) {
        CommonSearchParam param = getRouteSearchParam();
        if (param != null && (param.mStartNode == null || TextUtils.isEmpty(param.mStartNode.keyword))) {
            param.mStartNode = CommonSearchNode.newInstanceUseMylocation();
        }
        RouteSearchController.getInstance().updateInputType(0);
    }

    public void prepareEndNode(Context context) {
        RouteSearchController.getInstance().updateInputType(1);
    }

    public void prepareViaNode(Context context, int index) {
        RouteSearchController.getInstance().updateInputType(2);
    }

    /** Asks the favourite picker for a place for the node being edited. */
    public Intent buildFavSelectIntent(Intent intent, int startEndType, int index) {
        if (intent != null) {
            intent.putExtra("input_start_end", startEndType);
            intent.putExtra("through_index", index);
            intent.putExtra("from_route_search", true);
        }
        return intent;
    }

    /** What the page returns on back without a choice: only which node was being edited. */
    public Bundle getBackBundle(int startEndType) {
        Bundle bundle = new Bundle();
        bundle.putInt("input_start_end", startEndType);
        return bundle;
    }

    /** What the page returns after a choice; the choice itself is in RouteSearchController. */
    public Bundle getResultBundle(int startEndType) {
        Bundle bundle = getBackBundle(startEndType);
        bundle.putString("handle_type", "input_param");
        return bundle;
    }
}
