package com.baidu.baidumaps.route.rtbus.core;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.util.BusLineDetailRequest;
import com.baidu.entity.pb.BusList;
import com.baidu.entity.pb.Rtbl;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Data behind the real-time bus search page: the rows of its list (search history, suggested
 * lines, lines near the user) as maps keyed "flag", "ItemTitle", "ItemText" and "ItemDis" for
 * SuggestAdapter, and the line-detail request that opens the real-time line map.
 *
 * Row flags follow SuggestAdapter: "0" a history keyword, "6" a suggested bus line, "5" a nearby
 * line and "2" the clear-history row. Every row carries a non-null title and text, because the
 * page only acts on rows that have both.
 */
public class RtBusDataManager {
    private static final String FLAG_HISTORY = "0";
    private static final String FLAG_CLEAR_HISTORY = "2";
    private static final String FLAG_NEARBY_LINE = "5";
    private static final String FLAG_SUGGEST_LINE = "6";
    private static final String CLEAR_HISTORY_TEXT = "清空历史记录";
    private static final String HIGHLIGHT_COLOR = "#3385ff";
    /** Key of the line list (pb BusList) in SearchResolver. */
    private static final int BUS_LIST_RESULT_KEY = 21;

    private String keyword = "";
    private String cityId = "";
    private String lineUid = "";

    /**
     * Forgets the keyword, city and line of the last search, as when the input text changes.
     */
    public void reset() {
        keyword = "";
        cityId = "";
        lineUid = "";
    }

    /**
     * Sets what requestRealtimeBus asks for. An empty city or line uid is taken from the line list
     * of the last line search.
     */
    public void setSearchParams(String keyword, String cityId, String lineUid) {
        this.keyword = keyword == null ? "" : keyword.trim();
        this.cityId = cityId == null ? "" : cityId;
        this.lineUid = lineUid == null ? "" : lineUid;
    }

    /**
     * Requests the detail (stations and real-time buses) of the line found by the last line
     * search; the result lands under key 12, where the real-time line map page reads it. The first
     * line with real-time buses is chosen, else the first line. The keyword goes into the search
     * history. Returns the request id, or 0 when there is no line to ask for.
     */
    public int requestRealtimeBus(SearchResponse response) {
        String city = cityId;
        String uid = lineUid;
        BusList list = (BusList) SearchResolver.getInstance().queryMessageLiteResult(BUS_LIST_RESULT_KEY);
        if (list != null && list.getContentCount() > 0) {
            if (TextUtils.isEmpty(uid)) {
                uid = pickLine(list).getUid();
            }
            if (TextUtils.isEmpty(city) && list.hasOption()) {
                city = String.valueOf(list.getOption().getAreaID());
            }
        }
        if (TextUtils.isEmpty(uid)) {
            return 0;
        }
        if (TextUtils.isEmpty(city)) {
            city = String.valueOf(MapInfoProvider.getMapInfo().getMapCenterCity());
        }
        if (!TextUtils.isEmpty(keyword)) {
            FavoriteHistory history = FavoriteHistory.getSearchHistoryInstance();
            if (history != null) {
                history.addRealTimeBusHis(keyword);
            }
        }
        return BusLineDetailRequest.searchBusLineDetail(city, uid, response);
    }

    private BusList.Content pickLine(BusList list) {
        for (BusList.Content line : list.getContentList()) {
            if (line.hasHasRtbus() && line.getHasRtbus() == 1) {
                return line;
            }
        }
        return list.getContent(0);
    }

    /**
     * Clears the real-time bus search history. It writes the history store, so the page runs it
     * off the main thread (the clear-history row).
     */
    public void loadData() {
        FavoriteHistory history = FavoriteHistory.getSearchHistoryInstance();
        if (history != null) {
            history.clearAllRealTimeBusHis();
        }
    }

    /**
     * One row per history keyword, newest first, then the clear-history row. No keywords gives an
     * empty list.
     */
    public ArrayList<HashMap<String, Object>> buildHistoryItems(ArrayList<String> hisKey) {
        ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
        if (hisKey == null || hisKey.isEmpty()) {
            return items;
        }
        for (String key : hisKey) {
            if (!TextUtils.isEmpty(key)) {
                items.add(buildItem(FLAG_HISTORY, key, ""));
            }
        }
        if (!items.isEmpty()) {
            items.add(buildItem(FLAG_CLEAR_HISTORY, CLEAR_HISTORY_TEXT, ""));
        }
        return items;
    }

    /**
     * The lines of the stations near the user: title the line name, text the station name. With
     * withDistance the station's distance is shown on the right, e.g. "350米".
     */
    public ArrayList<HashMap<String, Object>> buildRecommendItems(boolean withDistance, Rtbl recommend) {
        ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
        if (recommend == null || recommend.getContent() == null) {
            return items;
        }
        for (Rtbl.Content.Stations station : recommend.getContent().getStationsList()) {
            for (Rtbl.Content.Lines line : station.getLinesList()) {
                HashMap<String, Object> item = buildItem(FLAG_NEARBY_LINE, line.getName(), station.getName());
                if (withDistance && station.hasDis()) {
                    item.put("ItemDis", station.getDis() + "米");
                }
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Up to hisNum history keywords containing key (the key highlighted), then the lines of the
     * last suggestion answer (RouteSearchManager.susvrResponse) that hold the key, since an empty
     * answer keeps the one before it: title the line, text its city.
     * Without a network only the history rows are built, since the answer may be stale.
     */
    public ArrayList<HashMap<String, Object>> buildSuggestItems(String key, Context context, int hisNum) {
        ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
        String input = key == null ? "" : key.trim();
        FavoriteHistory history = FavoriteHistory.getSearchHistoryInstance();
        if (history != null && !TextUtils.isEmpty(input)) {
            ArrayList<String> hisKey = history.getAllRealTimeBusHisKey();
            for (int i = 0; hisKey != null && i < hisKey.size() && items.size() < hisNum; i++) {
                String his = hisKey.get(i);
                if (his != null && his.contains(input)) {
                    items.add(buildItem(FLAG_HISTORY, highlight(his, input), ""));
                }
            }
        }
        if (context != null && !NetworkUtil.isNetworkAvailable(context)) {
            return items;
        }
        SusvrResponse response = RouteSearchManager.getInstance().susvrResponse;
        if (response != null) {
            for (int i = 0; i < response.getPoiArrayCount(); i++) {
                SusvrResponse.PoiElement element = response.getPoiArray(i);
                if (!TextUtils.isEmpty(element.getPoiName())
                        && element.getPoiName().toLowerCase().contains(input.toLowerCase())) {
                    items.add(buildItem(FLAG_SUGGEST_LINE, element.getPoiName(), element.getSubTitle()));
                }
            }
        }
        return items;
    }

    private static String highlight(String text, String key) {
        return text.replace(key, "<font color=\"" + HIGHLIGHT_COLOR + "\">" + key + "</font>");
    }

    private static HashMap<String, Object> buildItem(String flag, String title, String text) {
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("flag", flag);
        item.put("ItemTitle", title == null ? "" : title);
        item.put("ItemText", text == null ? "" : text);
        return item;
    }
}
