// Stand-in for the native base-map engine (JNI); keeps the state the Java side sets (status,
// layer switches, style, data) so that what is set reads back. It draws nothing.
package com.baidu.platform.comjni.map.basemap;

import java.util.HashMap;
import java.util.Map;

public class AppBaseMap {
    private static int sNextId = 1;
    private static int nextLayerId = 1000;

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
    }

    /** City info as JSON: the engine answers the centre (cx, cy) and level of known cities. */
    public String GetCityInfoByID(int cityId) {
        Object v = state.get("city:" + cityId);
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
    }

    public void setTrafficUGCData(String data) {
        state.put("trafficUgcData", data);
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

    /** Fills the bundle with the data of the indoor/scenery bar last set (nothing when none). */
    public void getMapBarData(android.os.Bundle out) {
        Object data = state.get("mapBarData");
        if (out != null && data instanceof android.os.Bundle) {
            out.putAll((android.os.Bundle) data);
        }
    }

    public void SetMapBarData(android.os.Bundle data) {
        state.put("mapBarData", data);
        state.put("mapBarShown", data != null);
    }

    public boolean IsMapBarShown() {
        return getBool("mapBarShown");
    }

    /** Runs an engine command given as text; the last one is kept. */
    public boolean performAction(String command) {
        state.put("lastAction", command);
        return true;
    }

    public void OnForeground() {
        state.put("foreground", true);
    }

    public void OnBackground() {
        state.put("foreground", false);
    }
}
