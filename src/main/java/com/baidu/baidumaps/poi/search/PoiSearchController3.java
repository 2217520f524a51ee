/*
 * Runs the POI search screen. It keeps the current search context in a SearchState, turns
 * suggestion and history data into PoiDisplayInfo rows, sends search requests, and builds the
 * Bundles that open the route, list, detail, map-frame and special pages. Each search callback
 * inherited from the parent controller stores its result in a public field and then posts a
 * message with a numeric what code to the attached Handler, which reads the field back.
 * readSearchArgs must run before the start and build methods, because they read the map bound,
 * location and flags it fills in. Most page-opening steps also reset or trim the page history
 * stack.
 */
package com.baidu.baidumaps.poi.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.bubble.MyMapController;
import com.baidu.baidumaps.common.event.CityEvent;
import com.baidu.baidumaps.common.text.SugTextFormatter;
import com.baidu.baidumaps.common.util.TravelCityHelper;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.poi.model.MapViewState;
import com.baidu.baidumaps.poi.model.PoiDisplayInfo;
import com.baidu.baidumaps.poi.model.SearchHistoryManager;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.baidumaps.poi.utils.RouteSearchNavigator;
import com.baidu.baidumaps.poi.utils.ShortcutSuggestHelper;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.bus.manager.BusRouteManager;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.search.ResultDataCache;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.entity.pb.CityResult;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.SearchLauncher;
import com.baidu.entity.pb.SpecialResult;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.map.TravelRemoteEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.IndoorFloorUitls;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SuggestionSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.route.RouteNewNaviController;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavHistoryInfo;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.map.IndoorMapInfo;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.CityListResult;
import com.baidu.platform.comapi.search.SuggestionHistoryInfo;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.tools.AppTools;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * All public result fields and the SearchState are shared between the search callbacks, which
 * write them, and the Handler and page code, which read them. One controller instance therefore
 * holds the state of one search flow at a time.
 */
public class PoiSearchController3 extends PoiCommonController {
    /**
     * Row kinds set on PoiDisplayInfo by the builders below. A 0 row comes from stored history, a
     * 1 row from the suggestion server, and a 2 or 3 row is an action row appended after the
     * history rows in loadHistoryList.
     */
    public static final int TYPE_HISTORY = 0;
    public static final int TYPE_SUGGESTION = 1;
    public static final int TYPE_CLEAR_HISTORY = 2;
    public static final int TYPE_MORE_HISTORY = 3;

    public static final String HOTEL_TYPE = "hotel";
    /**
     * Matches the literal 31 that saveSuggestionToHistory uses to cut the history key.
     */
    public static final int MAX_HISTORY_KEY_LENGTH = 31;
    /**
     * Matches any angle-bracket tag, so "<b>Cafe</b>" becomes "Cafe". Highlighted titles are
     * stripped this way before they are compared with the plain query.
     */
    public static final String HTML_TAG_REGEX = "<[^>]*>";
    private static final String LOG_TAG = "PoiSearchController";
    /**
     * A trimmed query that is empty or longer than this is not sent, both in requestSuggestion and
     * in startOpenApiSearch.
     */
    private static final int MAX_QUERY_LENGTH = 99;
    /**
     * The "more history" row is offered only while the requested count is below this limit.
     */
    private static final int MAX_MORE_HISTORY_COUNT = 100;
    private static final int MAX_ITEMS_PER_PAGE = 10;
    /**
     * Used as both span values of the MapViewState posted by buildResultBundle.
     */
    private static final int DEFAULT_SEARCH_SPAN = 16000;
    private static final String DETAIL_FETCH_ERROR_MSG = "获取详情失败";
    /**
     * Receives the callback messages. When it is null the callbacks still store their results but
     * send nothing.
     */
    public Handler handler;
    /**
     * Wrapped as synchronized by the constructor. addHistorySuggestion refills it and
     * buildSuggestions reads its first element. releaseLists sets it to null.
     */
    public List<PoiDisplayInfo> suggestions = null;
    /**
     * The last suggestion response. buildSuggestions reads it, so it must be set before that
     * method can return any rows.
     */
    public SusvrResponse sugResponse;
    /**
     * Raw records from the last loadHistoryList call. addHistorySuggestion uses only the first
     * one, and clearHistory empties it in place.
     */
    public List<FavHistoryInfo> historyInfos;
    /**
     * Read by handleResultWithComponent, buildPoiListBundle and getCorrectionQueries. The page
     * builders also take a PoiResult parameter, which may be a different object.
     */
    public PoiResult poiResult;
    public SpecialResult specialResult;
    /**
     * Read by buildResultBundle; if it is null there, that method returns a null bundle.
     */
    public CityInfo cityInfo;
    public CityListResult cityListResult;
    public SearchLauncher searchLauncher;
    /**
     * carRouteJson is written both by the car callback and by the M-car callback and is consumed
     * by buildCarRouteBundle. footRouteJson is consumed by buildFootRouteBundle. gotoBusRoute
     * reads the cached bus result from ResultDataCache rather than busRouteJson.
     */
    public String carRouteJson;
    public String footRouteJson;
    public String busRouteJson;
    /**
     * Created once per controller. SearchState is an inner class, so each state belongs to this
     * controller instance. The searchState alias is copied only at construction, so assigning a
     * new object to state would leave searchState pointing at the old one.
     */
    public SearchState state = new SearchState();
    /** The same search state under the name the entry and component code use. */
    public SearchState searchState = state;
    /**
     * Stays null until setSearchModel is called. Without it, loadHistoryList yields no history
     * rows.
     */
    private SearchHistoryManager searchModel = null;

    /**
     * 默认的构造函数，就是new 一个控制器
     */
    public PoiSearchController3() {
        // The synchronized wrapper makes single add, get and clear calls atomic when callbacks and
        // UI code touch the list from different threads. Compound sequences such as clear-then-add
        // are not atomic as a whole.
        suggestions = Collections.synchronizedList(new ArrayList());
    }

    /**
     * 设置model
     *
     * @param model SearchHistoryManager
     */
    public void setSearchModel(SearchHistoryManager model) {
        // Must be called before loadHistoryList can return any stored history.
        searchModel = model;
    }

    /**
     * 清空历史记录
     */
    public void clearHistory() {
        // Clears three places in order: the in-memory list, emptied in place so other holders of
        // the reference also see it empty; the persistent POI search history, when an instance
        // exists; and the server-side POIs through MyMapController.
        if (historyInfos != null) {

            historyInfos.clear();
        }

        if (FavoriteHistory.getSearchHistoryInstance() != null) {
            FavoriteHistory.getSearchHistoryInstance().clearAllPoiHis();
        }

        MyMapController.getInstance().deleteServerPois();
    }

    /**
     * Every completion callback below follows the same order. The parent controller handles the
     * result first, then the result is stored in a field, then the handler is notified. The field
     * must be set before the message is sent, because the handler reads it back.
     */
    @Override
    public void onSpecialQueryComplete(SpecialResult result) {
        super.onSpecialQueryComplete(result);
        specialResult = result;
        if (handler != null) {
            Message.obtain(handler, 106).sendToTarget();
        }

    }

    @Override
    public void onAddListComplete(String result, int type) {
        super.onAddListComplete(result, type);
        // Unlike most callbacks, this message carries the result string itself in obj and the type
        // in arg1, so the handler does not need to read a field.
        Message msg = Message.obtain(handler, 110);
        msg.arg1 = type;
        msg.obj = result;

        if (handler != null) {
            handler.sendMessage(msg);
        }

    }

    @Override
    public void onCityInfoComplete(CityInfo result) {
        super.onCityInfoComplete(result);
        cityInfo = result;
        if (handler != null) {
            Message.obtain(handler, 107).sendToTarget();
        }
    }

    @Override
    public void onBusRouteComplete(String result, int type) {
        super.onBusRouteComplete(result, type);
        busRouteJson = result;
        // The route type goes in arg1, and the JSON is left in busRouteJson for the handler.
        Message msg = Message.obtain(handler, 105);
        msg.arg1 = type;
        if (handler != null) {
            handler.sendMessage(msg);
        }

    }

    @Override
    public void onCarRouteComplete(String result) {
        super.onCarRouteComplete(result);
        carRouteJson = result;
        if (handler != null) {
            Message.obtain(handler, 103).sendToTarget();
        }
    }

    @Override
    public void onMCarRouteComplete(String result) {
        // Writes to the same carRouteJson field as the plain car route but sends what code 114
        // instead of 103, so the handler can tell the two apart.
        super.onCarRouteComplete(result);
        carRouteJson = result;
        if (handler != null) {
            Message.obtain(handler, 114).sendToTarget();
        }
    }

    @Override
    public void onCityListComplete(CityListResult result) {
        super.onCityListComplete(result);
        cityListResult = result;
        if (handler != null) {
            Message.obtain(handler, 102).sendToTarget();
        }
    }

    @Override
    public void onFootRouteComplete(String result, int type) {
        super.onFootRouteComplete(result, type);
        footRouteJson = result;
        Message msg = Message.obtain(handler, 104);
        msg.arg1 = type;

        if (handler != null) {
            handler.sendMessage(msg);
        }

    }

    @Override
    public void onClientInvokeComplete(SearchLauncher result) {
        super.onClientInvokeComplete(result);
        searchLauncher = result;
        // Forwards the launcher and the current handler to the parent's onClientfuncInvoke. The
        // handler passed may be null after detachHandler.
        onClientfuncInvoke(searchLauncher, handler);
    }

    @Override
    public void onPoiListComplete(PoiResult result) {
        super.onPoiListComplete(result);
        poiResult = result;
        if (handler != null) {
            Message.obtain(handler, 101).sendToTarget();
        }
    }

    @Override
    public void onSugSearchComplete(SusvrResponse result) {
        super.onSugSearchComplete(result);
        sugResponse = result;
        if (handler != null) {
            Message.obtain(handler, 100).sendToTarget();
        }
    }

    /**
     * Each list is emptied before the field is set to null, so any other code still holding the
     * same list object also sees it empty.
     */
    public void releaseLists() {
        if (historyInfos != null) {
            historyInfos.clear();
            historyInfos = null;
        }
        if (suggestions != null) {
            suggestions.clear();


            suggestions = null;
        }
    }

    /**
     * Every search callback then still stores its result but drops the message.
     */
    public void detachHandler() {
        handler = null;
    }

    /**
     * 设置响应handler
     *
     * @param handler Handler
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }


    /**
     * 保存Suggestion
     *
     * @param sameAsSuggest boolean
     */
    public void saveSuggestionToHistory(boolean sameAsSuggest) {
        // Does nothing unless a history entry has been selected. The record is saved with action
        // type 3, version 0 and the current time in milliseconds as a string. strHisValue keeps
        // the full title even when the lookup key is shortened below.
        if (state.selectedHistory != null) {
            String key = state.selectedHistory.getTitle();
            String subKey = state.selectedHistory.getSubtitle();
            FavHistoryInfo historyInfo = new FavHistoryInfo();
            historyInfo.addTimesec = "" + System.currentTimeMillis();
            historyInfo.bIsSync = false;
            historyInfo.nActionType = 3;
            historyInfo.nID = 0;
            historyInfo.nVersion = 0;
            historyInfo.strHisValue = key;
            historyInfo.l1c2Str = state.selectedHistory.l1c2;
            historyInfo.searchQuery = state.selectedHistory.searchQuery;

            //如果搜索词没有变，取以前记录的楼层信息，如果有变，按照当前状态更新
            if (sameAsSuggest) {
                // Only on this branch are the floor and building taken from the record already
                // stored under the same title.
                FavHistoryInfo oldFavHistoryInfo = FavoriteHistory.getSearchHistoryInstance().getPoiHisInfo(key);
                if (oldFavHistoryInfo != null) {
                    historyInfo.floorId = oldFavHistoryInfo.floorId;
                    historyInfo.buildingId = oldFavHistoryInfo.buildingId;

                }
            }
            // When the map currently has indoor floors, the focused building and floor override
            // any values copied from the old record.
            if (IndoorFloorUitls.hasFloor()) {
                IndoorMapInfo indoorFloor = MapViewFactory.getInstance().getMapView().getController().getFocusedBaseIndoorMapInfo();
                if (indoorFloor != null) {
                    historyInfo.buildingId = indoorFloor.getBuildingId();
                    historyInfo.floorId = indoorFloor.getFloorId();
                }
            }

            if (!TextUtils.isEmpty(subKey)) {
                historyInfo.strHisExtraValue = subKey;
            }

            if (!TextUtils.isEmpty(state.selectedHistory.getFbid())) {
                historyInfo.fbid = state.selectedHistory.getFbid();
            }

            if (!TextUtils.isEmpty(state.selectedHistory.getBid())) {
                historyInfo.bid = state.selectedHistory.getBid();
            }

            if (!TextUtils.isEmpty(state.selectedHistory.getAddword())) {
                historyInfo.addWord = state.selectedHistory.getAddword();
            }

            // Integer.MIN_VALUE marks a type that was never set, so sut is copied only for a real
            // type.
            if (state.selectedHistory.getType() != Integer.MIN_VALUE) {
                historyInfo.sut = state.selectedHistory.getType();
            }


            // Only the key passed to addSearchHisInfo is cut. For example, a 40-character title is
            // stored under its first 31 characters, while strHisValue keeps all 40.
            if (key != null && key.length() > 31) {
                key = key.substring(0, 31);
            }
            if (FavoriteHistory.getSearchHistoryInstance() != null) {

                FavoriteHistory.getSearchHistoryInstance().addSearchHisInfo(key, historyInfo, 3);
            }
            // Clearing the selection makes each selection save at most once; a second call does
            // nothing until another entry is selected.
            state.selectedHistory = null;
        }

    }

    /**
     * 发起suggestion请求
     *
     * @param query    搜索词
     * @param cityId   城市ID
     * @param mapbound 地图状态的MapBound
     * @param response SearchResponse
     */
    public void requestSuggestion(String query, int type, int cityId, MapBound mapbound, int level, Point p,
                                  SearchResponse response) {
        // The query is trimmed before the length check. An empty or over-99-character query
        // returns without sending a request, so the response is never called.
        query = query.trim();
        if (query.length() == 0 || query.length() > MAX_QUERY_LENGTH) {
            return;
        }
        // The nearby flag is passed to the wrapper as 1 or 0 rather than as a boolean.
        int isNearbySearch = 0;
        if (state.fromNearby) {
            isNearbySearch = 1;
        } else {
            isNearbySearch = 0;
        }
        SuggestionSearchWrapper wrapper =
                new SuggestionSearchWrapper(query, type, cityId, mapbound, level, p, (isNearbySearch));
        SearchControl.searchRequest(wrapper, response);
    }


    /**
     * 构建suggestion列表
     *
     * @param key 搜索词
     * @return List<PoiDisplayInfo> suggestion列表
     */
    public List<PoiDisplayInfo> buildSuggestions(String key) {
        // Returns a new empty list when there is no response, the trimmed key is empty, or the
        // response has no POIs. Otherwise it refills suggestions with at most one history row,
        // checks whether that row duplicates one of the first five server entries, and puts it
        // first only if it does not. Each server entry then becomes a row. An exception is logged,
        // and whatever rows were built by then are returned.
        key = key.trim();
        List<PoiDisplayInfo> listShow;
        if (sugResponse == null || key.length() == 0 || sugResponse.getPoiArrayCount() == 0) {
            listShow = new ArrayList<>();
            return listShow;
        } else {
            listShow = new ArrayList<>();
            try {
                suggestions.clear();
                addHistorySuggestion(key);

                String tmpSeId = null;

                // The session id is a long that is turned into an unsigned decimal string, then
                // copied into logoUrl of every server row.
                if (sugResponse.hasSeId()) {
                    tmpSeId = longToBigIntString(sugResponse.getSeId());
                }

                boolean exist = false;
                PoiDisplayInfo historyOne = null;
                if (suggestions != null && !suggestions.isEmpty()) {
                    historyOne = suggestions.get(0);
                    //判断历史记录是否在sug数据中出现
                    for (int i = 0; i < sugResponse.getPoiArrayCount() && i < 5; i++) {
                        if (historyOne != null && historyOne != null && sugResponse.getPoiArray(i) != null) {
                            if (isSameSuggestion(historyOne, sugResponse.getPoiArray(i))) {
                                exist = true;
                                break;
                            }
                        }
                    }
                }

                //展现历史记录
                if (historyOne != null && !exist) {
                    listShow.add(historyOne);
                }
                for (int i = 0; i < sugResponse.getPoiArrayCount(); i++) {
                    String title = "";
                    SusvrResponse.PoiElement item = sugResponse.getPoiArray(i);

                    if (!TextUtils.isEmpty(item.getPoiName())) {
                        item.setPoiName(SugTextFormatter.format(item.getPoiName(), sugResponse));
                    }
                    if (!TextUtils.isEmpty(item.getDisplayQuery())) {
                        item.setDisplayQuery(SugTextFormatter.format(item.getDisplayQuery(), sugResponse));
                    }
                    if (!TextUtils.isEmpty(item.getLine1Column2())) {
                        item.setLine1Column2(SugTextFormatter.format(item.getLine1Column2(), sugResponse));
                    }

                    title = item.getPoiName().replaceAll(HTML_TAG_REGEX, "");//标题，去掉<b><\b>标签

                    PoiDisplayInfo model = new PoiDisplayInfo();
                    model.setType(TYPE_SUGGESTION);
                    model.setShortName(item.getPoiName());
                    // The server subtitle is kept in the phone field. isSameSuggestion later reads
                    // it back from there as the address.
                    model.setPhone(item.getSubTitle());

                    if (item.hasUid()) {
                        model.setUid(item.getUid());
                    }
                    // Sub-POIs are copied into a new list, and the sub-POI type is set only when
                    // at least one sub-POI exists.
                    if (item.getSubPoiArrayCount() > 0) {
                        List<SusvrResponse.PoiElement.SubPoi> subPoiList = new ArrayList<SusvrResponse.PoiElement.SubPoi>();
                        for (SusvrResponse.PoiElement.SubPoi sub : item.getSubPoiArrayList()) {
                            subPoiList.add(sub);
                        }
                        model.setSubPois(subPoiList);
                        model.setSubtype(item.getSubPoiType());
                    }
                    if (!TextUtils.isEmpty(item.getDistance())) {
                        model.setDistance(item.getDistance());
                    }
                    if (title.equals(key)) {
                        model.setSame(true);
                    }
                    if (item.hasTagInfo()) {
                        model.setTagShowName(item.getTagInfo().getShowName());
                        model.setTagFontSize(item.getTagInfo().getFontSize());
                        model.setTagColor(item.getTagInfo().getNameColor());
                        model.setTagBgColor(item.getTagInfo().getBkgColor());
                    }

                    //详细信息
                    model.shortName = item.getLine1Column1();
                    model.fullName = item.getLine1Column2();
                    model.phone = item.getLine1Column3();

                    model.website = item.getLine2Column1();
                    model.openTime = item.getLine2Column2();
                    model.price = item.getLine2Column3();

                    model.rating = item.getDisplayQuery();

                    // With a jump target present, its URL is kept in ratingText and its jump type
                    // in photoUrl.
                    if (item.getJump() != null) {
                        model.jump = item.getJump();
                        model.ratingText = item.getJump().getUrl();
                        model.photoUrl = item.getJump().getJumpType();
                    }

                    if (listShow != null) {
                        listShow.add(model);
                    }

                    // Setting the catalog id after the row was added still reaches the listed row,
                    // because the list holds the same object.
                    if (item.hasCatalogId()) {
                        model.setCatalogId(item.getCatalogId());
                    }

                    if (sugResponse.hasSeId() && !TextUtils.isEmpty(tmpSeId)) {
                        model.logoUrl = tmpSeId;
                    }
                }
            } catch (Exception e) {
                LogUtil2.error(LOG_TAG, e.getMessage());
            }

        }
        return listShow;
    }

    /**
     * 判断历史数据和搜索数据是否相同
     *
     * @param historyOne  PoiDisplayInfo
     * @param poiResponse SusvrResponse.PoiElement
     * @return boolean
     */
    private boolean isSameSuggestion(PoiDisplayInfo historyOne, SusvrResponse.PoiElement poiResponse) {
        // A history row with a non-empty uid matches only on an equal uid. Otherwise both sides
        // are tag-stripped and the texts are compared. They match when both subtitles are empty
        // and the titles are equal, or when both name and address are non-empty and equal. For
        // example, history "Cafe" with no address matches "<b>Cafe</b>" with an empty subtitle,
        // but not one whose subtitle is "Main St".
        boolean exist = false;
        if (!TextUtils.isEmpty(historyOne.getUid()) && historyOne.getUid().equals(poiResponse.getUid())) {
            exist = true;
        } else {
            String title = poiResponse.getPoiName().replaceAll(HTML_TAG_REGEX, "");
            String subtitle = poiResponse.getSubTitle().replaceAll(HTML_TAG_REGEX, "");
            String name = historyOne.getShortName();
            String address = historyOne.getPhone();
            if (!TextUtils.isEmpty(name)) {
                name = name.replaceAll(HTML_TAG_REGEX, "");
            }
            if (!TextUtils.isEmpty(address)) {
                address = address.replaceAll(HTML_TAG_REGEX, "");
            }
            if ((TextUtils.isEmpty(subtitle) && TextUtils.isEmpty(address) && title.equals(name))
                || (!TextUtils.isEmpty(name) && name.equals(title) && !TextUtils.isEmpty(address) && address
                    .equals(subtitle))) {
                exist = true;
            }
        }
        return exist;
    }

    /**
     * Splits the value into eight big-endian bytes and builds a BigInteger with a positive sign,
     * so the 64 bits read as unsigned. For example, 42 gives "42", and -1 gives
     * "18446744073709551615" instead of "-1".
     */
    public static String longToBigIntString(long value) {
        BigInteger big = new BigInteger(1,
            new byte[]{(byte) (value >> 56), (byte) (value >> 48), (byte) (value >> 40), (byte) (value >> 32),
                (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) (value >> 0)});
        return big.toString();
    }

    /**
     * With an empty query, the whole text is wrapped in the font tag. When the text starts with
     * the query, only that prefix is wrapped; for example, "coffee shop" with "coffee" gives the
     * tag around "coffee" followed by " shop". Text that does not start with the query comes back
     * unchanged. The closing tag is inserted before the opening one so that the index q.length()
     * still points just after the prefix.
     */
    public String highlightKeyword(String text, String q) {
        StringBuilder title = new StringBuilder(text);
        if (0 == q.length()) {
            title.append("</font>");
            title.insert(0, "<font color=\"#333333\">");
            return title.toString();
        }
        if (0 == title.indexOf(q)) {
            if (title.length() == q.length()) {
                title.append("</font>");
            } else {
                title.insert(q.length(), "</font>");
            }
            title.insert(0, "<font color=\"#333333\">");
        }
        return title.toString();
    }

    /**
     * 将第一条POI历史记录加入suggestion列表
     *
     * @param key 搜索词
     */
    public void addHistorySuggestion(String key) {
        // The i < 1 bound takes at most the first stored record. Its title is built by generateKey
        // and highlighted against the key, and fbid becomes the row uid so that isSameSuggestion
        // can match it by uid.
        if (historyInfos != null) {
            for (int i = 0; i < historyInfos.size() && i < 1; i++) {
                PoiDisplayInfo item = new PoiDisplayInfo();
                FavHistoryInfo info = historyInfos.get(i);
                item.setType(TYPE_HISTORY);
                item.setShortName(highlightKeyword(info.generateKey(), key));
                item.setPhone(info.strHisExtraValue);
                if (!TextUtils.isEmpty(info.fbid)) {
                    item.setUid(info.fbid);
                }
                if (!TextUtils.isEmpty(info.bid)) {
                    item.setBid(info.bid);
                }
                if (!TextUtils.isEmpty(info.addWord)) {
                    item.setAddWord(info.addWord);
                }
                if (info.sut != Integer.MIN_VALUE) {
                    item.setSortValue(info.sut);
                }

                // The highlight tags are stripped before the comparison, so a row whose whole
                // title equals the key is flagged as the same.
                if (item.getShortName().replaceAll(HTML_TAG_REGEX, "").equals(key)) {
                    item.setSame(true);
                }
                if (!TextUtils.isEmpty(info.l1c2Str)) {
                    item.fullName = info.l1c2Str;
                }
                suggestions.add(item);
            }

        }
    }

    /**
     * 获取POI的历史记录
     *
     * @param key         POI关键词
     * @param maxnum      最大返回项数
     * @param isSugSearch 如果是suggestion searcher，在历史记录面板中没有清空历史
     * @return List<PoiDisplayInfo> 历史记录
     */
    public List<PoiDisplayInfo> loadHistoryList(String key, int maxnum, boolean isSugSearch) {
        // Asks the model for maxnum + 1 records and shows at most maxnum of them. The extra record
        // only tells whether more exist; for example, maxnum 5 with 6 returned gives 5 rows, a
        // "more" row and a "clear" row. Action rows are added only when at least one record exists
        // and isSugSearch is false. Any exception yields a fresh empty list.
        List<PoiDisplayInfo> listShow;
        try {
            listShow = new ArrayList<PoiDisplayInfo>();
            if (searchModel != null) {
                if (historyInfos == null) {
                    historyInfos = Collections.synchronizedList(new ArrayList());
                }
                // The previous list is emptied and then replaced by whatever getPoiHistory
                // returns, which may be null or empty; both cases produce no history rows.
                historyInfos.clear();

                historyInfos = searchModel.getPoiHistory(key, maxnum + 1);

                listShow.clear();
                if (historyInfos != null && !historyInfos.isEmpty()) {
                    for (int i = 0; i < historyInfos.size() && i < maxnum; i++) {
                        PoiDisplayInfo item = new PoiDisplayInfo();
                        item.setType(TYPE_HISTORY);
                        FavHistoryInfo info = historyInfos.get(i);
                        if (historyInfos != null && historyInfos.size() > i) {
                            item.setShortName(highlightKeyword(historyInfos.get(i).generateKey(), key));
                        }
                        if (!TextUtils.isEmpty(historyInfos.get(i).strHisExtraValue)) {
                            item.setPhone(historyInfos.get(i).strHisExtraValue);
                        } else {
                            // An empty string, not null, is stored when the record has no extra
                            // value.
                            item.setPhone("");
                        }
                        if (!TextUtils.isEmpty(info.l1c2Str)) {
                            item.fullName = info.l1c2Str;
                        }
                        if (!TextUtils.isEmpty(info.searchQuery)) {
                            // The original search query of the record is kept in bannerUrl.
                            item.bannerUrl = info.searchQuery;
                        }
                        if (!TextUtils.isEmpty(info.fbid)) {
                            item.setUid(info.fbid);
                        }
                        if (!TextUtils.isEmpty(info.bid)) {
                            item.setBid(info.bid);
                        }
                        if (!TextUtils.isEmpty(info.addWord)) {
                            item.setAddWord(info.addWord);
                        }

                        if (info.sut != Integer.MIN_VALUE) {
                            item.setSortValue(info.sut);
                        }

                        // Floor and building are copied so that choosing the row can bring back
                        // the indoor floor saved by saveSuggestionToHistory.
                        item.setFloorId(historyInfos.get(i).floorId);
                        item.setBuildingId(historyInfos.get(i).buildingId);

                        if (listShow != null) {
                            listShow.add(item);
                        }

                    }

                    //非suggestion搜索时添加更多历史和清空历史项
                    if (!isSugSearch) {
                        PoiDisplayInfo item;

                        // A "more" row appears only when more records came back than are shown and
                        // maxnum is still below 100.
                        if (maxnum < historyInfos.size() && maxnum < MAX_MORE_HISTORY_COUNT) {
                            item = new PoiDisplayInfo();
                            item.setType(TYPE_MORE_HISTORY);
                            item.setShortName("更多历史记录");
                            item.setPhone("");
                            if (listShow != null) {
                                listShow.add(item);
                            }
                        }

                        item = new PoiDisplayInfo();
                        item.setType(TYPE_CLEAR_HISTORY);
                        item.setShortName("清空历史记录");
                        item.setPhone("");
                        if (listShow != null) {
                            listShow.add(item);
                        }
                    }
                }
            }
            // Templates are applied to the final list in place. This happens even when no model is
            // set and the list is empty.
            ShortcutSuggestHelper util = new ShortcutSuggestHelper();
            util.applyPoiSuggestTemplates(listShow, ShortcutSuggestHelper.SuggestType.POI_SUG_MODEL_TYPE);

        } catch (Exception e) {
            LogUtil2.error(LOG_TAG, e.getMessage());
            listShow = new ArrayList<PoiDisplayInfo>();
            return listShow;
        }
        return listShow;
    }

    /**
     * 读取搜索参数
     *
     * @param bundle 搜索参数
     */
    public void readSearchArgs(Bundle bundle) {
        // Takes a fresh snapshot first: the map bound, level and center city, the device location,
        // and the city code. The bundle then overrides parts of it. Fields the bundle does not
        // mention, such as nearbySearch, forceSearch and extParams, keep their values from an
        // earlier search.
        state.mapBound = new MapBound();
        
        MapInfo mapInfo = MapInfoProvider.getMapInfo();
        //地图当前mapbound
        state.mapBound = mapInfo.getMapBound();
        //地图当前级别
        state.mapLevel = (int) mapInfo.getMapLevel();
        //地图中心城市code
        state.mapCityCode = mapInfo.getMapCenterCity();
        //用户定位
        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        // Longitude and latitude are cast to int, which drops any fraction.
        state.locX = (int) locData.longitude;
        state.locY = (int) locData.latitude;

        // The sticky CityEvent wins. The last located city code is used only when no such event
        // has been posted.
        CityEvent cityEvent = (CityEvent) BMEventBus.getInstance().getStickyEvent(CityEvent.class);
        if (cityEvent != null) {
            state.cityCode = cityEvent.getCityCode();
        } else {
            state.cityCode = GlobalConfig.getInstance().getLastLocationCityCode();
        }

        //处理搜索参数
        if (bundle != null) {

            // The one-shot flags are removed after reading, so a bundle reused on a later call
            // does not start a direct search again.
            state.directSearch = bundle.getBoolean("is_direct_search");
            bundle.remove("is_direct_search");

            state.voiceSearch = false;
            // A search_from of "voice" wins; otherwise is_voice_search decides, with a missing key
            // read as false.
            if ("voice".equals(bundle.getString("search_from"))) {
                state.voiceSearch = true;
            } else {
                state.voiceSearch = bundle.getBoolean("is_voice_search");
            }
            state.directAreaSearch = false;
            // search_radius is read here only for a direct area search; otherwise the radius keeps
            // its previous value.
            if (bundle.containsKey("is_direct_area_search")) {
                state.directAreaSearch = bundle.getBoolean("is_direct_area_search");
                bundle.remove("is_direct_area_search");
                if (bundle.containsKey("search_radius")) {
                    state.searchRadius = bundle.getInt("search_radius");
                }
            }
            int centerx = bundle.getInt("center_pt_x");
            int centery = bundle.getInt("center_pt_y");
            state.centerX = bundle.getInt("center_pt_x");
            state.centerY = bundle.getInt("center_pt_y");

            state.fromNearby = false;

            state.fromNearby = bundle.getBoolean("is_from_nearby");

            state.fromNearbyPoi = false;
            
            state.fromNearbyPoi = bundle.getBoolean("is_from_nearby_poi");

            state.fromNearbyKuang = false;
            
            state.fromNearbyKuang = bundle.getBoolean("is_from_nearby_kuang");            

            state.fromMyLocNearby = false;
            
            state.fromMyLocNearby = bundle.getBoolean("is_from_myloc_nearby");
            
            state.fromMyLocRecommend = false;
            
            state.fromMyLocRecommend = bundle.getBoolean("is_from_myloc_recommend_nearby");

            state.fromMapFramePage = false;
            
            state.fromMapFramePage = bundle.getBoolean("MapFramePage");

            state.isSdk = false;
            
            state.isSdk = bundle.getBoolean("is_sdk");          

            state.fromOpenApi = false;
            
            state.fromOpenApi = bundle.getBoolean("from_openapi");            

            state.operateHintText = bundle.getString("opearte_hint_txt", "");                        

            // Having a search key turns keyword use on. The nearby and open API branches below
            // turn it off again.
            if (bundle.containsKey("search_key")) {
                state.searchKey = bundle.getString("search_key");
                state.useKeyword = true;
            }

            // Because && binds tighter than ||, this is three grouped tests. The center replaces
            // the location only for a nearby, open API or direct area search, and only when both
            // coordinates are non-zero. For example, a center of (0, 500) keeps the device
            // location.
            if (state.fromNearby && centerx != 0 && centery != 0 || state.fromOpenApi && centerx != 0 && centery != 0
                || state.directAreaSearch && centerx != 0 && centery != 0) {
                state.locX = centerx;
                state.locY = centery;
            }

            if (state.fromNearby) {
                state.useKeyword = false;
                state.nearbyName = bundle.getString("nearby_name");
            }

            //openapi参数
            if (state.fromOpenApi) {
                // Open API searches use the corner points from the bundle instead of the map
                // snapshot; a missing corner key reads as 0. The city name is cleared on each such
                // call, so a name from an earlier call does not carry over.
                state.mapBound = new MapBound();
                int boundX = bundle.getInt("left_bottom_pt_x");
                int boundY = bundle.getInt("left_bottom_pt_y");
                state.mapBound.setLeftBottomPt(boundX, boundY);
                boundX = bundle.getInt("right_top_pt_x");
                boundY = bundle.getInt("right_top_pt_y");
                state.mapBound.setRightTopPt(boundX, boundY);
                state.cityName = null;
                if (bundle.containsKey("city_name")) {
                    state.cityName = bundle.getString("city_name");
                }
                if (bundle.containsKey("search_radius")) {
                    state.searchRadius = bundle.getInt("search_radius");
                }
                if (bundle.containsKey("ext_params")) {
                    state.extParams = (Map<String, Object>) bundle.getSerializable("ext_params");
                }
                // The key is read even when it is absent, which gives null; startOpenApiSearch
                // treats null as an empty key.
                state.searchKey = bundle.getString("search_key");
                state.useKeyword = false;
            }
        }
    }

    /**
     * 来自openapi的搜索
     *
     * @param activity Context
     * @param response SearchResponse
     */
    public void startOpenApiSearch(Context activity, SearchResponse response) {
        // Acts only for open API searches and clears the flag at the end, so the request is sent
        // once per readSearchArgs. A non-nearby search reloads the device location and overwrites
        // any center taken from the bundle. On an empty or too-long key it closes the progress
        // dialog, shows a toast and returns with fromOpenApi still set.
        if (state.fromOpenApi) {
            if (!state.fromNearby) {
                LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
                state.locX = (int) locData.longitude;
                state.locY = (int) locData.latitude;
            }
            state.searchKey = state.searchKey == null ? "" : state.searchKey.trim();
            if (state.searchKey.length() == 0 || state.searchKey.length() > MAX_QUERY_LENGTH) {
                MProgressDialog.dismiss();
                MToast.show(BaiduMapApplication.getInstance().getApplicationContext(), "搜索关键字超过最大长度99");
                return;
            }

            // Only the exact source value "internal_invoke_openapi" marks the call as internal.
            // finishSearchStack later uses that mark to remove the search page record instead of
            // resetting the stack.
            if (state.extParams != null && state.extParams.containsKey("search_start_src")) {
                String from = (String) state.extParams.get("search_start_src");
                if ("internal_invoke_openapi".equals(from)) {
                    state.openApiInvoke = true;
                }
            }

            if (state.fromNearby) {
                MapInfoProvider.getMapInfo().getMapBound();
                // Setting nearbySearch here later makes the component dispatch use result type 21
                // and makes the list bundle use search type 21.
                state.nearbySearch = true;
                SearchControl.searchRequest(new AreaSearchWrapper(state.searchKey, state.mapCityCode, state.mapBound,
                                                                  new Point(state.locX, state.locY), state.extParams),
                        response);
            } else {
                // A city name from the bundle is used when present; otherwise the map center city
                // code is sent as a string.
                if (state.cityName != null) {
                    SearchControl.searchRequest(new OneSearchWrapper(state.searchKey, state.cityName, state.mapBound,
                                                                     new Point(state.locX, state.locY), state.extParams),
                            response);
                } else {
                    SearchControl.searchRequest(
                            new OneSearchWrapper(state.searchKey, String.valueOf(state.mapCityCode), state.mapBound,
                                    new Point(state.locX, state.locY), state.extParams),
                            response);
                }
            }
            state.fromOpenApi = false;
        }
    }

    /**
     * 驾车
     *
     * @param context          Activity
     * @param searchResultType int
     */
    public void gotoCarRoute(Context context, int searchResultType) {
        // The bundle is built from the stored car JSON before navigation. The car page is opened
        // with route type 0, while the foot page uses 2 and the bus page 1.
        Bundle paramBundle = buildCarRouteBundle(searchResultType);
        RouteNewNaviController routeNewNaviController = RouteNewNaviController.getInstance();
        RouteSearchManager.getInstance().navState = 0;
        routeNewNaviController.gotoRoutePage(AppContextHolder.getContext(), 0, true,
                                             paramBundle);
    }

    /**
     * RouteSearchManager parses the stored JSON into a fresh CommonSearchParam, which is then
     * handed to RouteSearchController, so the route page can read the parameters from there. The
     * navigation route buffer is cleared only when the default route setting is enabled.
     */
    public Bundle buildCarRouteBundle(int searchResultType) {
        String jsonString = carRouteJson;
        CommonSearchParam param = new CommonSearchParam();
        RouteSearchManager.getInstance().handleSearchResult(jsonString, searchResultType, true, param);

        Bundle paramBundle = new Bundle();
        RouteSearchController.getInstance().setRouteSearchParam(param);
        paramBundle.putBoolean("hasRouteResult", true);
        paramBundle.putInt("routeType", searchResultType);

        if (RouteSettings.getInstance().isDefaultEnabled()) {
            BaiduNaviManager.getInstance().clearRouteBuffer();
        }
        return paramBundle;
    }

    /**
     * 步行
     *
     * @param context          Activity
     * @param searchResultType int
     */
    public void gotoFootRoute(Context context, int searchResultType) {
        RouteNewNaviController.getInstance().gotoRoutePage(AppContextHolder.getContext(), 2, true,
                                                           buildFootRouteBundle(searchResultType));
    }

    /**
     * Building this bundle also resets the history stack, so calling it even without navigating
     * changes the stack.
     */
    public Bundle buildFootRouteBundle(int searchResultType) {
        String jsonString = footRouteJson;
        Bundle bundle = new Bundle();
        bundle.putString("json_string", jsonString);
        bundle.putInt("result_type", searchResultType);
        resetHistoryStack();
        return bundle;
    }


    public void resumeBusRoute() {
        gotoBusRoute();
    }

    /**
     * 公交
     */
    public void gotoBusRoute() {
        // Loads the cached result stored under 10. The bus route page opens only when
        // BusRouteManager accepts that result, but the history stack is reset in either case.
        ResultDataCache.getInstance().loadResult(10);

        if (BusRouteManager.getInstance().loadBus(ResultDataCache.getInstance().busResult)) {
            BusRouteManager.getInstance().reset();
            Bundle bundle = new Bundle();
            bundle.putBoolean("hasRouteResult", true);
            RouteNewNaviController.getInstance().gotoRoutePage(
                    AppContextHolder.getContext(), 1, true,
                    bundle);
        }
        resetHistoryStack();
    }

    /**
     * 回到地图框页面
     *
     * @param context Activity
     */
    public void gotoMapFrame(Context context) {
        // The bundle is null when no city info has arrived, and navigation still goes ahead with
        // it. The stack is reset to the search page before that record is removed.
        Bundle bundle = buildResultBundle(context);

        resetHistoryStack();
        removeHistoryRecord();
        TaskManagerFactory.getTaskManager().navigateTo(context, MapFramePage.class.getName(), bundle);
    }

    /**
     * Returns null without city info. Otherwise the zoom level starts as the city's own level and
     * is replaced by a level that fits the city bound to the screen. That happens only when there
     * are at least four bound strings and all four parse as integers; a parse failure keeps the
     * city level. The method also shows a toast, posts a map state and may start a travel-city
     * check.
     */
    public Bundle buildResultBundle(Context context) {
        Bundle bundle;
        CityInfo inf = cityInfo;
        if (inf == null) {
            bundle = null;
        } else {
            bundle = new Bundle();
            bundle.putString("search_key", state.searchKey);
            int level = inf.mLevel;
            if (inf.mSgeo != null && inf.mSgeo.getBoundCount() >= 4) {
                List<String> boundList = inf.mSgeo.getBoundList();
                Point lb = new Point();
                Point rt = new Point();

                try {
                    lb.setIntX(Integer.parseInt(boundList.get(0).trim()));
                    lb.setIntY(Integer.parseInt(boundList.get(1).trim()));
                    rt.setIntX(Integer.parseInt(boundList.get(2).trim()));
                    rt.setIntY(Integer.parseInt(boundList.get(3).trim()));
                } catch (NumberFormatException nfe) {
                    lb = null;
                    rt = null;
                    LogUtil2.error(LOG_TAG, nfe.getMessage());
                }

                if (lb != null && rt != null) {
                    MapBound bound = new MapBound();
                    bound.leftBottomPt = lb;
                    bound.rightTopPt = rt;

                    int w = SysOSAPIv2.getInstance().getScreenWidth();
                    int h = SysOSAPIv2.getInstance().getScreenHeight();
                    MapInfo mapInfo = MapInfoProvider.getMapInfo();
                    level = (int) mapInfo.getZoomToBound(bound, w, h);
                }
            }
            bundle.putInt("level", level);
            bundle.putInt("ptx", inf.mCityGeo.getIntX());
            bundle.putInt("pty", inf.mCityGeo.getIntY());

            if (inf.mSgeo != null) {
                bundle.putString("data_cache_key", CityResult.class.getCanonicalName());
            }

            // The switch toast appears only when both the previous and the new city have a
            // positive code and a name, and the two codes differ.
            if (inf.mPreCityCode > 0 && !TextUtils.isEmpty(inf.mPreCityName) && inf.mCityCode > 0
                && !TextUtils.isEmpty(inf.mCityName) && inf.mCityCode != inf.mPreCityCode) {
                MToast.show(context, "切换到" + inf.mCityName);
            }

            // The map view state is posted 300 ms later rather than at once.
            BMEventBus.getInstance().postDelay(new MapViewState(inf.mCityGeo.getIntX(), inf.mCityGeo.getIntY(),
                                                                DEFAULT_SEARCH_SPAN, DEFAULT_SEARCH_SPAN, level), 300);


            // The travel-city check runs only for cities the component dispatcher does not
            // support. When the response says the city is not a travel city, a TravelRemoteEvent
            // is posted after 2500 ms.
            if (!PoiComponentDispatcher.getInstance().isSupportedCity(inf.mCityGeo.getDoubleX(),
                                                                      inf.mCityGeo.getDoubleY(), inf.mCityCode)) {
                //检查是否需要提示旅游城市信息
                TravelCityHelper.requestTravelInfo(inf.mCityCode, new ComResponseHandler() {
                    @Override
                    public Object handleResponse(ComResponse response) {
                        boolean isTravel = (Boolean) response.getResponseEntity().getEntityContentObject();
                        if (!isTravel) {
                            TravelRemoteEvent evt = new TravelRemoteEvent(true, inf.mCityCode);
                            BMEventBus.getInstance().postDelay(evt, 2500);
                        }
                        return isTravel;
                    }
                });
            }

        }
        return bundle;
    }

    public void showResultInMap(String result, int searchType, Context ctx) {
        RouteSearchNavigator.searchRoute(result, searchType, ctx);
    }

    /**
     * 显示poi列表
     *
     * @param poiResult Response响应结果
     * @param context   Activity
     */
    public void gotoPoiList(PoiResult poiResult, int searchResultType, Context context) {
        // The component dispatcher is tried first. Only when it declines are the list bundle and
        // the detail bundle built, with the detail bundle nested under "mapbundle". Each builder
        // also finishes the search stack. For SDK searches the search page record is removed
        // afterwards in both cases.
        Bundle bundle;
        if (!handleResultWithComponent()) {
            bundle = buildPoiListBundle(poiResult);
            Bundle mapbundle = buildPoiDetailBundle(poiResult, searchResultType, context);
            bundle.putBundle("mapbundle", mapbundle);
            if (bundle != null) {
                TaskManagerFactory.getTaskManager().navigateTo(context, PoiListPage.class.getName(), bundle);
            }
        }
        if (state.isSdk) {
            removeHistoryRecord();
        }

    }

    /**
     * 处理搜索结果
     *
     * @return 是否已由组件处理
     */
    public boolean handleResultWithComponent() {
        if (this.poiResult != null && this.poiResult.hasPlaceInfo()) {
            this.poiResult.getPlaceInfo().getDDataType();
        }
        // The source is "push" only when extParams maps "from" to something whose text is "push".
        // A null value becomes the text "null" and does not match.
        String srcFrom = "";
        if (state.extParams != null && TextUtils.equals("" + state.extParams.get("from"), "push")) {
            srcFrom = "push";
        }
        int resultType;
        // A nearby, direct area or SDK search is dispatched with 21; every other search uses 11.
        if (state.nearbySearch || state.directAreaSearch || state.isSdk) {
            resultType = 21;
        } else {
            resultType = 11;
        }

        if (PoiComponentDispatcher.getInstance()
                .dispatchPoiSearch(poiResult, state.locX, state.locY, srcFrom, state.searchKey,
                                   state.nearbySearch, state.forceSearch, null, resultType, state.extBundle)) {

            // The stack is finished only when a component took the result, so a declined dispatch
            // leaves the page stack untouched.
            finishSearchStack();

            return true;
        } else {

            return false;
        }
    }

    /**
     * 结果列表bundle构建
     * @param poiResult
     */
    public Bundle buildPoiListBundle(PoiResult poiResult) {
        // The place type and display attribute come from the poiResult field, while the address
        // options come from the parameter. mapBound must already hold both corner points, which
        // readSearchArgs provides. Some keys are written twice, and the later write wins.
        // is_nearby_search ends up as nearbySearch even when isSdk wrote true earlier, and
        // is_force_search always ends up as forceSearch.
        Bundle bundle = new Bundle();
        String placeType = null;
        int dispAttr = 0;
        if (this.poiResult != null && this.poiResult.hasPlaceInfo()) {
            placeType = this.poiResult.getPlaceInfo().getDDataType();
        }
        if (this.poiResult != null && this.poiResult.getOption() != null) {
            dispAttr = this.poiResult.getOption().getDispAttr();
        }
        bundle.putBoolean("is_sdk",state.isSdk);
        bundle.putString("place_name", placeType);
        bundle.putString("search_key", state.searchKey);
        bundle.putInt("page_index", 0);
        bundle.putInt("result_key", 1);
        bundle.putInt("left_bottom_pt_x", state.mapBound.leftBottomPt.getIntX());
        bundle.putInt("left_bottom_pt_y", state.mapBound.leftBottomPt.getIntY());
        bundle.putInt("right_top_pt_x", state.mapBound.rightTopPt.getIntX());
        bundle.putInt("right_top_pt_y", state.mapBound.rightTopPt.getIntY());
        bundle.putInt("map_level", state.mapLevel);
        bundle.putInt("loc_x", state.locX);
        bundle.putInt("loc_y", state.locY);
        bundle.putInt("center_pt_x", state.centerX);
        bundle.putInt("center_pt_y", state.centerY);
        if (state.nearbySearch || state.isSdk) {
            bundle.putInt("search_radius", state.searchRadius);
            bundle.putBoolean("is_nearby_search", true);
        } else {
            bundle.putBoolean("is_nearby_search", false);
        }
        // The value is null when the result has no correction queries.
        bundle.putStringArray("errorCorrection", getCorrectionQueries());
        if (state.forceSearch) {
            bundle.putBoolean("is_force_search", true);
        }
        if (state.extParams != null && TextUtils.equals("" + state.extParams.get("from"), "push")) {
            bundle.putString("search_from", "push");
        }
        bundle.putString("place_name", placeType);
        bundle.putInt("page_index", 0);
        bundle.putInt("result_key", 1);
        int searchtype = 11;

        // Only nearbySearch switches this to 21; a direct area or SDK search still gets 11 here,
        // unlike in handleResultWithComponent.
        if (state.nearbySearch) {
            searchtype = 21;
        }
        bundle.putInt("search_type", searchtype);
        bundle.putBoolean("is_force_search", state.forceSearch);
        bundle.putBoolean("is_nearby_search", state.nearbySearch);
        bundle.putBundle("extBundle", state.extBundle);
        bundle.putInt("dispattr", dispAttr);
        if (poiResult.getOption() != null && poiResult.getOption().getOpAddr()) {
            bundle.putBoolean("is_addr", true);
            if (poiResult.getAddrsCount() > 0) {
                // A precise value of 0 means false; any other value means true.
                bundle.putBoolean("is_addr_precise", poiResult.getAddrs(0).getPrecise() == 0 ? false : true);
            }
        }

        // The list page start time is recorded just before the search stack is finished.
        PerformanceMonitor.getInstance().addStartTime("PoiListPG", System.currentTimeMillis());
        finishSearchStack();

        return bundle;
    }

    /**
     * 获取专项搜索结果
     *
     * @param context Activity
     */
    public void gotoSpecialPage(Context context) {
        Bundle bundle = buildSpecialBundle();
        if (bundle != null) {
            TaskManagerFactory.getTaskManager().navigateTo(context, MapFramePage.class.getName(), bundle);
        }
    }

    /**
     * Returns null when there is no special result or it has no content. The coordinates are
     * parsed as doubles and truncated, so "12.9" becomes 12. A coordinate that does not parse also
     * gives null, and gotoSpecialPage then does not navigate.
     */
    public Bundle buildSpecialBundle() {
        Bundle specailBundle;
        if (specialResult == null || !specialResult.hasContent()) {
            specailBundle = null;
        } else {
            SpecialResult inf = specialResult;
            SpecialResult.Content content = inf.getContent();
            specailBundle = new Bundle();
            specailBundle.putString("search_key", state.searchKey);
            specailBundle.putInt("level", content.getLevel());
            try {
                specailBundle.putInt("ptx", (int) Double.parseDouble(content.getX()));
                specailBundle.putInt("pty", (int) Double.parseDouble(content.getY()));
            } catch (NumberFormatException nfe) {
                LogUtil2.error(LOG_TAG, nfe.getMessage());
                specailBundle = null;
            }
        }
        return specailBundle;
    }

    /**
     * 显示poi详情
     *
     * @param poiResult Response
     * @param context   Activity
     */
    public void gotoPoiDetail(PoiResult poiResult, int searchResultType, Context context) {
        // The detail bundle is opened in panel mode with display attribute 4. For SDK searches the
        // search page record is removed even when the bundle was null.
        Bundle bundle = buildPoiDetailBundle(poiResult, searchResultType, context);
        if (bundle != null) {
            bundle.putString("poidmpstatus", "panel");
            bundle.putInt("searchdispattr",4);
            TaskManagerFactory.getTaskManager().navigateTo(context, PoiDetailMapPage.class.getName(), bundle);
        }
        if (state.isSdk) {
            removeHistoryRecord();
        }

    }

    /**
     * 检查详情的结果合法性
     *
     * @param poiResult
     * @param context
     * @return boolean
     */
    public boolean checkDetailResult(PoiResult poiResult, Context context) {
        // Returns false in every case. Its only effect is the toast when poiResult is null.
        if (poiResult == null) {
            MToast.show(context, DETAIL_FETCH_ERROR_MSG);
        } else if (this.poiResult != null && this.poiResult.hasPlaceInfo()) {
            this.poiResult.getPlaceInfo().getDDataType();
        }
        return false;

    }

    /**
     * poi结果信息bundle
     * @param poiResult Response
     * @param searchResultType int
     * @param context Activity
     */
    public Bundle buildPoiDetailBundle(PoiResult poiResult, int searchResultType, Context context) {
        // Has three outcomes. A null result gives a toast and null. A result with no contents but
        // at least one address gives a bundle built from the first address. A result with neither
        // gives a toast and null, and leaves the stack unfinished. For a result with contents, the
        // method builds a list-style bundle. The search stack is finished on both non-null paths.
        Bundle bundle = new Bundle();
        if (poiResult == null) {
            MToast.show(context, DETAIL_FETCH_ERROR_MSG);
            bundle = null;
        } else {
            if (poiResult.getContentsCount() == 0) {
                if (poiResult.getAddrsCount() > 0) {
                    PoiResult.Addrs addrs = poiResult.getAddrs(0);
                    bundle.putString("poi_name", addrs.getName());
                    bundle.putString("poi_addr", addrs.getAddr());
                    // The address geo string is turned into a Point, and only its integer
                    // coordinates are passed on.
                    Point geoPoint = AppTools.getGeoPointFromString(addrs.getGeo());
                    bundle.putInt("poi_x", geoPoint.getIntX());
                    bundle.putInt("poi_y", geoPoint.getIntY());
                    bundle.putBoolean("search_addr", true);
                    if (poiResult.getOption() != null && poiResult.getOption().getOpAddr()) {
                        bundle.putBoolean("is_addr", true);
                        bundle.putBoolean("is_addr_precise", addrs.getPrecise() == 0 ? false : true);
                        bundle.putString("search_key", state.searchKey);
                    }
                } else {
                    MToast.show(context, DETAIL_FETCH_ERROR_MSG);
                    return null;
                }
            } else {
                List<PoiResult.Contents> contentsList = poiResult.getContentsList();
                PoiResult.Contents contents = contentsList.get(0);

                bundle.putBoolean("search_box", true);
                // The shared resolver list is cleared and then given just this result, so the
                // poi_index of 0 in the bundle refers to it.
                SearchResolver.getInstance().getPoiResultList().clear();
                SearchResolver.getInstance().getPoiResultList().add(poiResult);
                bundle.putBoolean("is_poilist", true);

                bundle.putInt("search_type", searchResultType);
                bundle.putString("search_key", state.searchKey);
                bundle.putInt("poi_index", 0);
                bundle.putInt("acc_flag", SearchUtil.checkAccFlag(poiResult) ? 1 : 0);
                // In this bundle the center keys carry the search location locX and locY, which
                // may be the bundle center, rather than centerX and centerY.
                if (state.nearbySearch || state.directAreaSearch) {
                    bundle.putBoolean("is_nearby_search", state.nearbySearch);
                    bundle.putBoolean("is_direct_area_search", state.directAreaSearch);
                    bundle.putInt("center_pt_x", state.locX);
                    bundle.putInt("center_pt_y", state.locY);
                    bundle.putInt("search_radius", state.searchRadius);
                } else {
                    bundle.putBoolean("is_nearby_search", false);
                }

                if (state.extParams != null && TextUtils.equals("" + state.extParams.get("from"), "push")) {
                    bundle.putString("search_from", "push");
                }
                bundle.putBundle("extBundle", state.extBundle);
                if (poiResult.getOption() != null && poiResult.getOption().getOpAddr()) {
                    bundle.putBoolean("is_addr", true);
                    if (poiResult.getAddrsCount() > 0) {
                        bundle.putBoolean("is_addr_precise", poiResult.getAddrs(0).getPrecise() == 0 ? false : true);
                    }
                }
            }
            finishSearchStack();
        }
        return bundle;
    }

    /**
     * 重设历史栈
     */
    public void resetHistoryStack() {
        // Points the page history back at the search page inside MapsActivity, so going back lands
        // on search.
        HistoryRecord record =
                new HistoryRecord(MapsActivity.class.getName(),
                                  PoiSearchPage.class.getName());
        TaskManagerFactory.getTaskManager().resetStackStatus(record);
    }

    /**
     * 删除历史栈中poi相关页面
     */
    public void removeHistoryRecord() {
        // Removes the search page record from the history stack, so going back skips that page.
        HistoryRecord hiRecord =
                new HistoryRecord(MapsActivity.class.getName(),
                                  PoiSearchPage.class.getName());
        TaskManagerFactory.getTaskManager().removeStackRecord(hiRecord);
    }

    /**
     * The open API mark is used once. The first finish after an internal open API call removes the
     * search page record and clears the mark, and every later finish resets the stack to the
     * search page.
     */
    public void finishSearchStack() {
        if (state.openApiInvoke) {
            state.openApiInvoke = false;
            removeHistoryRecord();
        } else {
            resetHistoryStack();
        }
    }

    /**
     * 获取纠错关键字信息
     * @return 纠错关键字数组
     */
    public String[] getCorrectionQueries() {
        // Returns null when there are no correction queries; otherwise it returns an array of the
        // query strings in the order the result lists them.
        PoiResult mPoiResult = poiResult;
        String[] correctionQueriesStr = null;
        if (mPoiResult != null && mPoiResult.hasCorrectionInfo()
            && mPoiResult.getCorrectionInfo().getCorrectionQuerysCount() > 0) {
            int size = mPoiResult.getCorrectionInfo().getCorrectionQuerysCount();
            correctionQueriesStr = new String[size];
            for (int i = 0; i < size; i++) {
                correctionQueriesStr[i] = mPoiResult.getCorrectionInfo().getCorrectionQuerys(i).getQuery();
            }
        }
        return correctionQueriesStr;
    }

    /**
     * 搜索状态
     *
     */
    public class SearchState {
        /**
         * Set by the selection code and consumed by saveSuggestionToHistory, which sets it back to
         * null after saving.
         */
        public SuggestionHistoryInfo selectedHistory;
        /**
         * 地图当前mapbound
         */
        public com.baidu.platform.comapi.basestruct.MapBound mapBound = null;
        /**
         * 地图当前级别
         */
        public int mapLevel;
        /**
         * 地图中心城市code
         */
        public int mapCityCode;
        /**
         * 用户定位-城市code
         */
        public int cityCode;
        /**
         * 地图中心点x
         */
        public int centerX;
        /**
         * 地图中心点y
         */
        public int centerY;
        /**
         * 用户定位x
         */
        public int locX;
        /**
         * 用户定位y
         */
        public int locY;
        /**
         * 是否是语音搜索
         */
        public boolean voiceSearch = false;

        /**
         * Read from is_direct_search, which readSearchArgs removes from the bundle after reading.
         */
        public boolean directSearch = false;
        /**
         * 当前搜索是否行为为邻地
         */
        public boolean fromNearby = false;
        /**
         * 我的位置邻地搜索
         */
        public boolean fromMyLocNearby = false;
        /**
         * poi点邻地
         */
        public boolean fromNearbyPoi = false;
        /**
         * 邻地搜索框
         */
        public boolean fromNearbyKuang = false;
        /**
         * 我的位置周边推荐
         */
        public boolean fromMyLocRecommend = false;
        /**
         * mapFrame打开
         */
        public boolean fromMapFramePage = false;
        /**
         * 来自openapi
         */
        public boolean fromOpenApi = false;
        /**
         * 内部调用openapi
         */
        public boolean openApiInvoke = false;
        /**
         * 来自sdk
         */
        public boolean isSdk = false;
        /**
         * 关键字
         */
        public String searchKey = "";
        /**
         * True when a search key came in the bundle; nearby and open API searches set it back to
         * false.
         */
        public boolean useKeyword = true;
        /**
         * 当前是否行为为邻地搜索
         */
        public boolean nearbySearch = false;
        /**
         * 是否强制搜索
         */
        public boolean forceSearch = false;
        /**
         * 城市名称
         */
        public String cityName = null;
        /**
         * 搜索半径
         */
        public int searchRadius = 5000;
        /**
         * 扩展参数
         */
        public Map<String, Object> extParams = null;
        /**
         * 邻地搜索名称
         */
        public String nearbyName = null;
        /**
         * 直接根据区域搜索
         */
        public boolean directAreaSearch = false;

        /**
         * 操作提示文字
         */
        public String operateHintText = null;

        /**
         * 扩展用参数
         */
        public Bundle extBundle;
    }

    /** Same as {@link #saveSuggestionToHistory(boolean)}. */
    public void setSuggestionToHistory(boolean sameAsSuggest) {
        saveSuggestionToHistory(sameAsSuggest);
    }
}
