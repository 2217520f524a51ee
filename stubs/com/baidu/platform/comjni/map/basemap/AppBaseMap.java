// Stand-in for the native base-map engine (JNI); keeps the state the Java side sets (status,
// layer switches, style, data) so that what is set reads back. It draws nothing. Like the engine,
// it loads the focus data of the map centre from the server the setting names
// (serverBase()/map-bar, standin.server.MapBarHandler) on a worker thread; when the building or
// scenic area in focus changes it keeps its bar data (one engine: every instance reads it) and
// posts engine message MSG_MAP_BAR (arg1 1: a bar shows, 0: none). "switchfloor" actions switch
// the floor of the building in focus. Whether the city there has street-view data goes to the
// map data engine. While the road-event layer shows it loads the events of the server
// (/navi/ugc-events) as it is shown and as the map moves, and holds them with the event data the
// program hands it, so a tap can hit one; so are the operation events of the base map
// (/picoperate/, key=list). A city's centre comes from the server's city data.
package com.baidu.platform.comjni.map.basemap;

import com.baidu.entity.pb.PoiBarinfo;
import com.baidu.platform.comapi.newsearch.DefaultUrlProvider;
import com.baidu.platform.comjni.engine.MessageProxy;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppBaseMap {
    private static int sNextId = 1;
    private static int nextLayerId = 1000;

    public static final int MSG_MAP_BAR = 530;
    private static final ExecutorService FOCUS_WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "map-focus");
        t.setDaemon(true);
        return t;
    });
    private static volatile android.os.Bundle barData;
    private static volatile String focusAt = "";
    private static volatile JSONArray trafficUgcEvents = new JSONArray();
    private static volatile JSONArray opPoiEvents = new JSONArray();

    private int id;
    private final Map<String, Object> state = new HashMap<String, Object>();

    public boolean Create() {
        synchronized (AppBaseMap.class) {
            id = sNextId++;
        }
        return true;
    }

    public int GetId() {
        return id;
    }

    public void SetMapStatus(float level, double x, double y, int rotation, int overlooking) {
        state.put("level", level);
        state.put("x", x);
        state.put("y", y);
        state.put("rotation", rotation);
        state.put("overlooking", overlooking);
        final String at = (int) x + "," + (int) y + "," + (int) level;
        if (!at.equals(focusAt)) {
            focusAt = at;
            FOCUS_WORKER.execute(() -> loadFocus(at, x, y, level));
            FOCUS_WORKER.execute(AppBaseMap::loadOpPoiEvents);
            if (getBool("trafficUgc")) {
                FOCUS_WORKER.execute(AppBaseMap::loadTrafficUgc);
            }
        }
    }

    /** Loads the focus data of the point; a changed focus is kept and reported as MSG_MAP_BAR. */
    private static void loadFocus(String at, double x, double y, float level) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(DefaultUrlProvider.serverBase() + "/map-bar?x=" + x
                    + "&y=" + y + "&level=" + level).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(15000);
            if (c.getResponseCode() != 200) {
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            JSONObject focus = new JSONObject(out.toString("UTF-8"));
            com.baidu.platform.comapi.dataengine.MapDataEngine.getInstance().setStreetCityInfo(focus.optBoolean("street"));
            android.os.Bundle old = barData;
            String uid = focus.optString("uid", null);
            if (!at.equals(focusAt) || (old == null ? uid == null : old.getString("uid").equals(uid))) {
                return;
            }
            android.os.Bundle data = null;
            if (uid != null) {
                PoiBarinfo bar = new PoiBarinfo().setType(focus.getString("type")).setExt(focus.optString("ext"));
                JSONArray items = focus.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    bar.addBarinfoFree(new PoiBarinfo.Barinfo().setName(item.getString("name"))
                            .setAction(item.getString("action")).setActionType(item.getString("action_type"))
                            .setDefaultSelect(item.optInt("default_select")));
                }
                data = new android.os.Bundle();
                data.putString("uid", uid);
                data.putString("curfloor", focus.optString("curfloor"));
                data.putByteArray("barinfo", bar.toByteArray());
            }
            barData = data;
            MessageProxy.dispatchMessage(MSG_MAP_BAR, data == null ? 0 : 1, 0, uid);
        } catch (Exception e) {
            // server not reachable: the focus stays as it was
        }
    }

    /** City info as JSON: the engine answers the name, centre (cx, cy) and level of the city as
     *  the server's city data has it (qt=cen with city_id, standin.server.CurrentCityHandler). */
    public String GetCityInfoByID(int cityId) {
        Object v = state.get("city:" + cityId);
        if (v == null) {
            try (InputStream in = new URL(DefaultUrlProvider.serverBase() + "/?qt=cen&city_id=" + cityId).openStream()) {
                JSONObject city = new JSONObject(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("current_city");
                v = new JSONObject().put("name", city.getString("name")).put("cx", city.getJSONObject("geo").getInt("x"))
                        .put("cy", city.getJSONObject("geo").getInt("y")).put("level", city.getInt("level")).put("4k", 0);
            } catch (Exception e) {
                // server not reachable or city unknown: no centre
            }
        }
        return v == null ? "{\"cx\":0,\"cy\":0,\"level\":12,\"4k\":0}" : v.toString();
    }

    public void SetCityInfo(int cityId, String json) {
        state.put("city:" + cityId, json);
    }

    public void SetStyleMode(int mode) {
        state.put("style", mode);
    }

    public boolean getBool(String key) {
        Object v = state.get(key);
        return v instanceof Boolean && (Boolean) v;
    }

    public void ShowTrafficMap(boolean show) {
        state.put("traffic", show);
    }

    public void ShowSatelliteMap(boolean show) {
        state.put("satellite", show);
    }

    public void ShowStreetRoadMap(boolean show) {
        state.put("streetRoad", show);
    }

    public void SetItsPreTime(int day, int hour, int minute) {
        state.put("itsPreTime", day + ":" + hour + ":" + minute);
    }

    public void ShowHotMap(boolean show, int type) {
        state.put("hotMap:" + type, show);
    }

    /** Shows or hides a heat map of a type for a user's data (uid may be empty). */
    public void ShowHotMap(boolean show, int type, String uid) {
        state.put("hotMap:" + type, show);
        state.put("hotMapUid:" + type, uid);
    }

    public boolean IsHotMapShown(int type) {
        return getBool("hotMap:" + type);
    }

    public void ShowMistMap(boolean show, String uid) {
        state.put("mistMap", show);
    }

    public void ClearMistmapLayer() {
        state.remove("mistMap");
    }

    public boolean IsPointInFocusIDRBorder(double x, double y) {
        return false;
    }

    public boolean showParticleEffect(int type) {
        state.put("particle", type);
        return true;
    }

    public boolean showParticleEffectByType(Object type) {
        state.put("particle", type);
        return true;
    }

    public boolean showParticleEffectByName(String name, boolean show) {
        if (show) {
            state.put("particle", name);
        } else {
            state.remove("particle");
        }
        return true;
    }

    public boolean closeParticleEffect(String name) {
        return state.remove("particle") != null;
    }

    public void showTrafficUGCMap(boolean show) {
        state.put("trafficUgc", show);
        if (show) {
            FOCUS_WORKER.execute(AppBaseMap::loadTrafficUgc);
        }
    }

    private static void loadTrafficUgc() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(DefaultUrlProvider.serverBase() + "/navi/ugc-events").openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(15000);
            if (c.getResponseCode() != 200) {
                return;
            }
            java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
            JSONArray events = new JSONObject(in.hasNext() ? in.next() : "{}").optJSONArray("data");
            in.close();
            if (events != null) {
                trafficUgcEvents = events;
            }
        } catch (Exception e) {
            // server not reachable: the layer keeps the events it has
        }
    }

    /** Event data handed in (a report's answer, its event under "data") joins the layer's events. */
    public void setTrafficUGCData(String data) {
        state.put("trafficUgcData", data);
        try {
            JSONObject event = new JSONObject(data).optJSONObject("data");
            if (event != null && event.has("id")) {
                trafficUgcEvents = new JSONArray(trafficUgcEvents.toString()).put(event);
            }
        } catch (Exception e) {
            // data the engine can't read: nothing is drawn
        }
    }

    /** Loads the operation events the base map draws (/picoperate/, key=list: guid, x, y). */
    private static void loadOpPoiEvents() {
        try (java.util.Scanner in = new java.util.Scanner(new URL(DefaultUrlProvider.serverBase()
                + "/picoperate/?qt=picoperate&key=list").openStream(), "UTF-8").useDelimiter("\\A")) {
            opPoiEvents = new JSONObject(in.hasNext() ? in.next() : "{}").optJSONArray("data");
        } catch (Exception e) {
            // server not reachable: the layer keeps the events it has
        }
    }

    /** The operation events the base map draws (id: the guid, x, y). */
    public JSONArray getOpPoiEvents() {
        return opPoiEvents == null ? new JSONArray() : opPoiEvents;
    }

    /** The road events the layer draws (id, kind, x, y), none while it is hidden. */
    public JSONArray getTrafficUGCEvents() {
        return getBool("trafficUgc") ? trafficUgcEvents : new JSONArray();
    }

    public void focusTrafficUGCLabel() {
        state.put("trafficUgcFocus", true);
    }

    public void unFocusTrafficUGCLabel() {
        state.put("trafficUgcFocus", false);
    }

    public void UpdateLayers(long layerId) {
    }

    public boolean Release() {
        state.clear();
        return true;
    }

    public boolean Init(android.os.Bundle resources) {
        state.put("resources", resources);
        return true;
    }

    public boolean ImportMapTheme(int theme) {
        state.put("importedTheme", theme);
        return true;
    }

    /** Adds a layer the engine asks the Java side to fill; answers its id (never 0). */
    public int AddLayer(int updateType, int timerEscap, String name) {
        synchronized (AppBaseMap.class) {
            int layerId = nextLayerId++;
            state.put("layerName:" + layerId, name);
            state.put("layerUpdate:" + layerId, updateType);
            return layerId;
        }
    }

    public void ShowLayers(int layerId, boolean show) {
        state.put("layer:" + layerId, show);
    }

    public boolean IsLayerShown(int layerId) {
        return getBool("layer:" + layerId);
    }

    /** Fills the bundle with the data of the indoor/scenery bar in focus (nothing when none). */
    public void getMapBarData(android.os.Bundle out) {
        android.os.Bundle data = barData;
        if (out != null && data != null) {
            out.putAll(data);
        }
    }

    /** Sets the bar data in focus; the next map status loads the focus again. */
    public void SetMapBarData(android.os.Bundle data) {
        barData = data;
        focusAt = "";
    }

    public boolean IsMapBarShown() {
        return barData != null;
    }

    /**
     * Runs an engine command given as text; the last one is kept. "switchfloor&uid=U&floor=F"
     * shows floor F of building U when U is in focus.
     */
    public boolean performAction(String command) {
        state.put("lastAction", command);
        android.os.Bundle data = barData;
        if (command != null && command.startsWith("switchfloor&") && data != null) {
            Map<String, String> args = new HashMap<String, String>();
            for (String pair : command.split("&")) {
                String[] kv = pair.split("=", 2);
                args.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            if (!data.getString("uid").equals(args.get("uid"))) {
                return false;
            }
            android.os.Bundle switched = new android.os.Bundle(data);
            switched.putString("curfloor", args.get("floor"));
            barData = switched;
        }
        return true;
    }

    public void OnForeground() {
        state.put("foreground", true);
    }

    public void OnBackground() {
        state.put("foreground", false);
    }
}
