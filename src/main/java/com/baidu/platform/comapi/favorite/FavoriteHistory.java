package com.baidu.platform.comapi.favorite;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.platform.comapi.AppContextHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The search history: place searches, route searches and real-time bus searches, newest first,
 * kept in the "fav_history" preferences between runs.
 */
public class FavoriteHistory {
    private static final String PREFS = "fav_history";
    private static FavoriteHistory instance;

    private final HistoryStore<FavHistoryInfo> poiHistory = new HistoryStore<FavHistoryInfo>(200);
    private final HistoryStore<RouteHistoryInfo> routeHistory = new HistoryStore<RouteHistoryInfo>(100);
    private final HistoryStore<String> rtBusHistory = new HistoryStore<String>(50);

    private FavoriteHistory() {
        load();
    }

    public static synchronized FavoriteHistory getSearchHistoryInstance() {
        if (instance == null) {
            instance = new FavoriteHistory();
        }
        return instance;
    }

    public static synchronized void destroySearchHistory() {
        if (instance != null) {
            instance.save();
            instance = null;
        }
    }

    public static synchronized void saveFavHisCache() {
        if (instance != null) {
            instance.save();
        }
    }

    /** Place searches whose text contains the input (all for an empty input), at most max. */
    public ArrayList<FavHistoryInfo> getPoiHisKey(String input, int max) {
        ArrayList<FavHistoryInfo> list = new ArrayList<FavHistoryInfo>();
        for (FavHistoryInfo info : poiHistory.values()) {
            if (list.size() >= max) {
                break;
            }
            if (TextUtils.isEmpty(input) || (info.strHisValue != null && info.strHisValue.contains(input))) {
                list.add(info);
            }
        }
        return list;
    }

    /** Route searches whose key contains the input (all for an empty input), at most max. */
    public ArrayList<RouteHistoryInfo> getRouteHisKey(String input, int max) {
        ArrayList<RouteHistoryInfo> list = new ArrayList<RouteHistoryInfo>();
        for (RouteHistoryInfo info : routeHistory.values()) {
            if (list.size() >= max) {
                break;
            }
            if (TextUtils.isEmpty(input) || info.generateKey().contains(input)) {
                list.add(info);
            }
        }
        return list;
    }

    /** Adds a place search under its key, newest first; the action type is kept on the entry. */
    public boolean addSearchHisInfo(String key, FavHistoryInfo info, int actionType) {
        if (info == null) {
            return false;
        }
        info.nActionType = actionType;
        boolean ok = poiHistory.add(key, info);
        save();
        return ok;
    }

    /** Adds a route search under its key, newest first. */
    public boolean addSearchHisInfo(String key, RouteHistoryInfo info, int actionType) {
        boolean ok = routeHistory.add(key, info);
        save();
        return ok;
    }

    public FavHistoryInfo getPoiHisInfo(String key) {
        return poiHistory.get(key);
    }

    public void clearAllPoiHis() {
        poiHistory.clear();
        save();
    }

    public RouteHistoryInfo getRouteHisInfo(String key) {
        return routeHistory.get(key);
    }

    public void clearAllRouteHis() {
        routeHistory.clear();
        save();
    }

    /** Adds a real-time bus search (its keyword), newest first. */
    public boolean addRealTimeBusHis(String keyword) {
        boolean ok = rtBusHistory.add(keyword, keyword);
        save();
        return ok;
    }

    public void clearAllRealTimeBusHis() {
        rtBusHistory.clear();
        save();
    }

    public ArrayList<String> getAllRealTimeBusHisKey() {
        return new ArrayList<String>(rtBusHistory.keys());
    }

    private SharedPreferences prefs() {
        Context c = AppContextHolder.getContext();
        return c == null ? null : c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void load() {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        try {
            JSONArray pois = new JSONArray(sp.getString("poi", "[]"));
            for (int i = pois.length() - 1; i >= 0; i--) {
                FavHistoryInfo info = FavHistoryInfo.fromJson(pois.getJSONObject(i));
                poiHistory.add(info.generateKey(), info);
            }
            JSONArray routes = new JSONArray(sp.getString("route", "[]"));
            for (int i = routes.length() - 1; i >= 0; i--) {
                RouteHistoryInfo info = RouteHistoryInfo.fromJson(routes.getJSONObject(i));
                routeHistory.add(info.generateKey(), info);
            }
            JSONArray buses = new JSONArray(sp.getString("rtbus", "[]"));
            for (int i = buses.length() - 1; i >= 0; i--) {
                rtBusHistory.add(buses.getString(i), buses.getString(i));
            }
        } catch (JSONException ignored) {
        }
    }

    private void save() {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        try {
            JSONArray pois = new JSONArray();
            for (FavHistoryInfo info : poiHistory.values()) {
                pois.put(info.toJson());
            }
            JSONArray routes = new JSONArray();
            for (RouteHistoryInfo info : routeHistory.values()) {
                routes.put(info.toJson());
            }
            JSONArray buses = new JSONArray(rtBusHistory.keys());
            sp.edit().putString("poi", pois.toString()).putString("route", routes.toString())
                    .putString("rtbus", buses.toString()).apply();
        } catch (JSONException ignored) {
        }
    }
}
