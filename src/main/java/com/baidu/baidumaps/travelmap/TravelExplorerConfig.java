/*
 * Holds the travel-explorer menu tree for the current roaming city as a process-wide singleton.
 * requestConfig checks the roaming city and the network, then posts a trip_get request. The shared
 * callback accepts only the reply whose id matches the latest request and parses it into up to
 * three top menus, each with children sorted by priority. It then notifies the listener stored by
 * the latest requestConfig call. A skipped request, a failed request and a successful one all end
 * with onLoaded, and every failure leaves the menu list empty; callers read results through
 * hasMenus and getMenus after that notification.
 */
package com.baidu.baidumaps.travelmap;

import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.search2.SearchCallback;
import com.baidu.mapframework.common.search2.SearchHandle;
import com.baidu.mapframework.common.search2.SearchManager2;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.newsearch.EngineParams;
import com.baidu.platform.comapi.newsearch.UrlProvider;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.newsearch.params.CommonSearchParam;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.newsearch.result.ByteArrayResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelExplorerConfig {

    private final UrlProvider urlProvider;
    /**
     * Parsed top menus in slot order, at most three; the list is cleared before every parse and on
     * every failure.
     */
    private ArrayList<TravelMenuItem> menus = new ArrayList<>(3);
    private LoadListener listener;
    /**
     * Id of the latest request; replies carrying any other id are dropped, so only the newest
     * city's answer is applied.
     */
    private int requestId;
    /**
     * City last requested; reset to 0 when that request fails.
     */
    private int roamCityId;

    /**
     * Holder idiom: the instance is built when getInstance first loads this class, which the JVM
     * does once and thread-safely.
     */
    private static final class InstanceHolder {
        private static final TravelExplorerConfig INSTANCE = new TravelExplorerConfig();
    }

    public static TravelExplorerConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private TravelExplorerConfig() {
        urlProvider = UrlProviderFactory.getUrlProvider();
    }

    private SearchCallback searchCallback = new SearchCallback() {

        @Override
        public void callback(AbstractSearchResult searchResult) {
            // A stale reply from an earlier request is discarded without notifying the listener.
            if (requestId != searchResult.getRequestId()) { return; }
            if (searchResult instanceof ByteArrayResult) {
                parseResponse((ByteArrayResult) searchResult);
            } else if (searchResult instanceof SearchError) {
                // On error the roaming city id is reset to 0 and the menus are cleared.
                roamCityId = 0;
                clear();
            }
            // Reached for parsed replies, errors and any other result type alike, so the listener
            // is notified once per matching reply.
            listener.onLoaded();
        }
    };

    /**
     * Returns the city id the request was sent for, or 0 when no request was sent; in that case
     * the menus are cleared and the listener, if any, is called at once. Example: roaming id 131,
     * a value of 3 from getRoamCityType and a network sends city_id=131 and returns 131; the same
     * id with a value of 2 returns 0.
     */
    public int requestConfig(LoadListener listener) {
        int cityId = 0;
        int cityType = GlobalConfig.getInstance().getRoamCityId();
        int cityLevel = GlobalConfig.getInstance().getRoamCityType();
        // Stored before either branch so the asynchronous callback reports to the caller of the
        // latest request.
        this.listener = listener;
        if (cityType > 0 && cityLevel >= 3 &&
                NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
            roamCityId = cityType;
            CommonSearchParam param = new CommonSearchParam(
                    urlProvider.getTravelExplorerConfigUrl());
            param.addQueryParam("qt", "trip_get");
            param.addQueryParam("city_id", roamCityId + "");
            param.setCached(false);
            param.setEncode(true);
            param.setHasPhoneInfo(true);
            param.setHasSign(true);
            param.setHttpMethod(EngineParams.HttpMethod.POST);
            SearchHandle handle = SearchManager2.getInstance().search(param, searchCallback);
            // Recorded after search returns; the callback compares each reply's id against it.
            requestId = handle.getRequestId();
            cityId = roamCityId;
        } else {
            clear();
            if (this.listener != null) { this.listener.onLoaded(); }
        }
        return cityId;
    }

    /**
     * Rebuilds menus from the raw reply. A nonzero error code leaves the list empty. A missing
     * data array makes getJSONArray throw, and a missing nested object makes optJSONObject give
     * null so the next call throws; both are caught and also leave the list empty, so a partly
     * parsed reply is never kept.
     */
    private void parseResponse(ByteArrayResult searchResult) {
        byte[] rawData = searchResult.getResult();
        try {
            // Cleared first so menus from an earlier city never mix with this reply.
            clear();
            String jsonStr = new String(rawData, "UTF-8");
            JSONObject topElm = new JSONObject(jsonStr);
            if (topElm.optJSONObject("result").optInt("error") == 0) {
                JSONObject content = topElm.optJSONObject("content");
                JSONObject data = content.optJSONObject("data");
                JSONArray topMenus = data.getJSONArray("trip_top_menu");
                JSONArray subMenu1 = data.getJSONArray("trip_sub_menu_1");
                JSONArray subMenu2 = data.getJSONArray("trip_sub_menu_2");
                JSONArray subMenu3 = data.getJSONArray("trip_sub_menu_3");
                int topMenuLength = topMenus.length();
                TravelMenuItem[] slots = new TravelMenuItem[3];
                for (int i = 0; i < topMenuLength; i++) {
                    JSONObject topMenu = topMenus.getJSONObject(i);
                    String scheme = topMenu.optJSONObject("action").optString("action_scheme");
                    String actionType = topMenu.optJSONObject("action").optString("action_type");
                    // Only sub_menu entries whose scheme names one of the three sub-menu arrays
                    // are kept; others are skipped. A second entry with the same scheme replaces
                    // the first in its slot.
                    if ("sub_menu".equals(actionType)) {
                        TravelMenuItem contentModel = new TravelMenuItem(topMenu);
                        if ("trip_sub_menu_1".equals(scheme)) {
                            parseChildren(contentModel, subMenu1);
                            // Each menu fills its slot; filled slots are added in slot order
                            // after the loop, so missing or reordered menus keep the rest.
                            slots[0] = contentModel;
                        } else if ("trip_sub_menu_2".equals(scheme)) {
                            parseChildren(contentModel, subMenu2);
                            slots[1] = contentModel;
                        } else if ("trip_sub_menu_3".equals(scheme)) {
                            parseChildren(contentModel, subMenu3);
                            slots[2] = contentModel;
                        }
                    }
                }
                for (TravelMenuItem slot : slots) {
                    if (slot != null) {
                        menus.add(slot);
                    }
                }
            }
        } catch (Exception e) {
            clear();
        }
    }

    /**
     * Appends one MenuChildItem per element, then orders them by ascending priority.
     * Collections.sort is stable, so equal priorities keep their JSON order. Example: priorities
     * 5, 1, 3 end as 1, 3, 5.
     */
    private void parseChildren(TravelMenuItem contentModel, JSONArray children)
            throws JSONException {
        int childrenCount = children.length();
        for (int i = 0; i < childrenCount; i++) {
            JSONObject childJson = children.getJSONObject(i);
            int materielId = childJson.optInt("materiel_id");
            int priority = childJson.optInt("priority");
            JSONObject show_res = childJson.optJSONObject("show_res");
            String title = show_res.optString("title");
            String icon = show_res.optString("icon");
            JSONObject expireJson = childJson.optJSONObject("rule")
                    .optJSONObject("expire");
            String startTime = expireJson.optString("start_time");
            String endTime = expireJson.optString("end_time");
            JSONObject actionJson = childJson.optJSONObject("action");
            String actionKey = actionJson.optString("action_type");
            String actionScheme = actionJson.optString("action_scheme");
            String actionBackup = actionJson.optString("action_backup");
            String actionNonet = actionJson.optString("action_nonet");
            TravelMenuItem.MenuAction action = new TravelMenuItem.MenuAction(actionKey, actionScheme, actionBackup, actionNonet);
            TravelMenuItem.MenuChildItem child = new TravelMenuItem.MenuChildItem(materielId, title, icon, action, priority,
                    startTime, endTime);
            contentModel.children.add(child);
        }
        Collections.sort(contentModel.children, priorityComparator);
    }

    /**
     * Compares instead of subtracting, so extreme priorities cannot overflow into the wrong sign.
     */
    private Comparator<TravelMenuItem.MenuChildItem> priorityComparator =
            new Comparator<TravelMenuItem.MenuChildItem>() {
        @Override
        public int compare(TravelMenuItem.MenuChildItem lhs, TravelMenuItem.MenuChildItem rhs) {
            return lhs.priority > rhs.priority ? 1 : (lhs.priority < rhs.priority ? -1 : 0);
        }
    };

    public void clear() {
        menus.clear();
    }

    public boolean hasMenus() {
        return menus.size() != 0;
    }

    /**
     * Returns the live list, not a copy, so a later clear or parse changes what callers hold.
     */
    public ArrayList getMenus() {
        return menus;
    }

    public interface LoadListener {
        void onLoaded();
    }


}
