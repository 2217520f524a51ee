/*
 * Models one row of the bus search list and keeps the search history in a static list. That list
 * is stored in preferences as a JSON array of JSON object strings. loadHistory replaces the static
 * list with the stored entries, sorted newest first, and saveHistory writes the whole list back.
 * getHistory and saveToHistory reload from storage before they read or change the list. search
 * reads the static list without reloading, so it sees whatever the last load or save left there.
 */
package com.baidu.baidumaps.route.bus.search;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.common.util.PreferenceUtils;
import com.baidu.platform.comapi.AppContextHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusSuggestion {
    /**
     * The same name is used both as the preference file name and as the key inside it.
     */
    public static final String PREF_NAME = "BUS_SUG_PREF_NAME";

    /**
     * Saving a POI turns type 2 into 0 and any other type into 1, and type 4 marks the clear row.
     */
    public static final int TYPE_BUS_HISTORY = 0;
    public static final int TYPE_SUG_HISTORY = 1;
    public static final int TYPE_BUS_POI = 2;
    public static final int TYPE_SUG_POI = 3;
    public static final int TYPE_CLEAR = 4;

    /**
     * Each load clears this list and fills it with new objects, so entries taken before a load are
     * no longer in it.
     */
    public static List<BusSuggestion> history = new ArrayList<>();

    public int type = TYPE_BUS_HISTORY;
    public String uid;
    public int cityId;
    public String historyName;
    public long historyTime;
    public String sugName;
    public String sugCity;

    /**
     * Null strings are left out rather than written, and on loading optString reads a missing key
     * as an empty string; numbers are always written.
     */
    public String toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", type);
            jo.put("cityId", cityId);
            putIfNotNull(jo, "uid", uid);
            putIfNotNull(jo, "historyName", historyName);
            jo.put("historyTime", historyTime);
            putIfNotNull(jo, "sugName", sugName);
            putIfNotNull(jo, "sugCity", sugCity);
        } catch (JSONException e) {
            // On a JSON error the partly filled object is still returned as a string.
            e.printStackTrace();
        }
        return jo.toString();
    }

    public Drawable getIcon() {
        int icon;
        switch (type) {
            case TYPE_BUS_HISTORY:
            case TYPE_SUG_HISTORY:
            case TYPE_BUS_POI:
            case TYPE_SUG_POI:
                // Every type except the clear row, and any unknown value, uses the POI icon.
                icon = R.drawable.poisearch_poi;
                break;
            default:
                icon = R.drawable.sug_search_icon;
                break;
        }
        return AppContextHolder.getAppContext().getResources().getDrawable(icon);
    }

    private void putIfNotNull(JSONObject jo, String key, String value) throws JSONException {
        if (value != null) {
            jo.put(key, value);
        }
    }

    public static BusSuggestion createClearItem() {
        BusSuggestion clearItem = new BusSuggestion();
        clearItem.type = TYPE_CLEAR;
        return clearItem;
    }

    public static List<BusSuggestion> getHistory() {
        loadHistory();
        List<BusSuggestion> list = new ArrayList<BusSuggestion>();
        // A copy is returned, so callers can change it without altering the stored history.
        list.addAll(history);
        return list;
    }

    public static List<BusSuggestion> search(String keyword, int maxNum) {
        List<BusSuggestion> list = new ArrayList<BusSuggestion>();
        // The scan stops once maxNum matches are found; with maxNum 2 and matches at indexes 0, 3
        // and 5, only the first two are returned.
        for (int i = 0; i < history.size() && list.size() < maxNum; ++i) {
            BusSuggestion model = history.get(i);
            // Matching is a case-sensitive substring test on historyName, which holds the raw
            // name, a space and the city.
            if (model.historyName.contains(keyword)) {
                list.add(model);
            }
        }
        return list;
    }

    public static void saveToHistory(BusSuggestion model) {
        loadHistory();

        for (BusSuggestion tempModel : history) {
            // Entries are matched by uid; a repeat only refreshes its time and keeps its stored
            // name and type.
            if (tempModel.uid.equals(model.uid)) {
                tempModel.historyTime = System.currentTimeMillis();
                saveHistory();
                return;
            }
        }

        // historyName is built before the HTML is stripped, so name "<b>A</b>" and city "B" give
        // historyName "<b>A</b> B" and sugName "A".
        model.historyName = model.sugName + " " + model.sugCity;
        model.historyTime = System.currentTimeMillis();
        model.sugName = Html.fromHtml(model.sugName).toString();
        model.type = (model.type == BusSuggestion.TYPE_BUS_POI) ? BusSuggestion.TYPE_BUS_HISTORY : BusSuggestion.TYPE_SUG_HISTORY;
        // New entries are appended, and newest-first order comes only from the sort in the next
        // load.
        history.add(model);

        saveHistory();
    }

    public static void clearHistory() {
        // Saving the emptied list writes an empty array.
        history.clear();
        saveHistory();
    }

    private static void loadHistory() {
        // On a JSON error, the entries parsed before it stay in the list and the rest are dropped.
        history.clear();

        PreferenceUtils pref = new PreferenceUtils(AppContextHolder.getAppContext(), PREF_NAME);
        String jsonStr = pref.getString(PREF_NAME);
        try {
            JSONArray jr = new JSONArray(jsonStr);
            for (int i = 0; i < jr.length(); ++i) {
                JSONObject jo = new JSONObject(jr.getString(i));
                BusSuggestion model = new BusSuggestion();
                model.type = jo.optInt("type", 0);
                model.uid = jo.optString("uid");
                model.cityId = jo.optInt("cityId");
                model.historyTime = jo.optLong("historyTime");
                model.historyName = jo.optString("historyName");
                model.sugName = jo.optString("sugName");
                model.sugCity = jo.optString("sugCity");
                history.add(model);
                // 按历史时间倒序排列
                Collections.sort(history, new Comparator() {
                    @Override
                    public int compare(Object o, Object o1) {
                        return compareByTime((BusSuggestion) o, (BusSuggestion) o1);
                    }

                    public int compareByTime(BusSuggestion lhs, BusSuggestion rhs) {
                        return lhs.historyTime == rhs.historyTime ? 0 :
                                lhs.historyTime < rhs.historyTime ? 1 : -1;
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private static void saveHistory() {
        JSONArray jarray = new JSONArray();
        for (BusSuggestion model : history) {
            // Each entry goes in as a JSON string, which matches the getString call in
            // loadHistory.
            jarray.put(model.toJson());
        }

        PreferenceUtils pref = new PreferenceUtils(AppContextHolder.getAppContext(), PREF_NAME);
        pref.putString(PREF_NAME, jarray.toString());
    }
}
