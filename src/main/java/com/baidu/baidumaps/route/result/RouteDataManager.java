package com.baidu.baidumaps.route.result;

import android.text.TextUtils;

import com.baidu.navisdk.module.longdistance.LongDistanceController;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Long-distance data of the current car route: the cities, highways and service areas it
 * passes, the weather along it, and the pass tip (yaw, toll, ...) waiting to be shown on the
 * result card. The card reads and clears the flags; the route search fills the lists.
 */
public class RouteDataManager {
    public static final String TAG = "RouteDataManager";

    private static final RouteDataManager INSTANCE = new RouteDataManager();

    /** Kind of the pending pass tip (3: a through point the user may add). */
    public int passType;
    /** A pass/route tip waits to be shown, of type tipType (1 cities, 2 highways, 3 service areas). */
    public boolean routeTipPending;
    public int tipType;
    /** Long-distance tips were shown and wait for the notification. */
    public boolean tipsPending;
    /** Weather along the route still has to be fetched before it can be shown. */
    public boolean weatherFetched = true;
    /** The first failure of a long-distance request shows a toast instead of a dialog. */
    public boolean showFailTip = true;
    public boolean isSearching;
    /** The current car route is long enough for the long-distance actions (cities, weather...). */
    public boolean isLongDistance;
    /** SystemClock.elapsedRealtime() when the current car route arrived; routes older than an hour are refreshed. */
    public long lastRouteTime;
    /** Long-distance action being loaded: 0 none, 1 cities, 2 highways, 3 service areas. */
    public int requestType;
    /** Route index the long-distance data belongs to. */
    public int selectedIndex;
    /** Sort (prefer) type the long-distance data belongs to. */
    public int sortType;
    /** Set while the result card is in the background, so arriving data is kept for later. */
    public boolean suspended;

    private boolean hasPassTip;
    private String passTips;
    private boolean analogNavi;
    private final List<String> cities = new ArrayList<String>();
    private final List<String> highways = new ArrayList<String>();
    private final List<String> serviceAreas = new ArrayList<String>();
    private LongDistanceController.WeatherData weatherData;
    private String weatherTips;
    private boolean ready;

    public static RouteDataManager getInstance() {
        return INSTANCE;
    }

    private RouteDataManager() {
    }

    /** Long-distance data for the current route arrived. */
    public synchronized boolean isReady() {
        return ready;
    }

    /** Map layers may be redrawn: the data is there and no request is running. */
    public synchronized boolean canRefreshLayer() {
        return ready && !isSearching;
    }

    public synchronized boolean hasCities() {
        return !cities.isEmpty();
    }

    public synchronized boolean hasHighway() {
        return !highways.isEmpty();
    }

    public synchronized boolean hasServiceArea() {
        return !serviceAreas.isEmpty();
    }

    public synchronized boolean hasServiceAreaData() {
        return ready && !serviceAreas.isEmpty();
    }

    /** The first city on the route, whose weather is fetched. */
    public synchronized String getCityName() {
        return cities.isEmpty() ? "" : cities.get(0);
    }

    public synchronized String getRouteTips() {
        return highways.isEmpty() ? "" : "途经" + TextUtils.join("、", highways);
    }

    public synchronized String getServiceTips() {
        return serviceAreas.isEmpty() ? "" : "沿途服务区：" + TextUtils.join("、", serviceAreas);
    }

    public synchronized String getWeatherTips() {
        return weatherTips == null ? "" : weatherTips;
    }

    public synchronized void setWeatherData(LongDistanceController.WeatherData data) {
        weatherData = data;
        weatherFetched = false;
    }

    public synchronized LongDistanceController.WeatherData getWeatherData() {
        return weatherData;
    }

    public String getTipForType1() {
        return getWeatherTips();
    }

    public String getTipForType2() {
        return getRouteTips();
    }

    public String getTipForType3() {
        return getServiceTips();
    }

    // ---- pass tips ----

    public synchronized void setHasPassTip(boolean has) {
        hasPassTip = has;
    }

    public synchronized boolean hasPassTip() {
        return hasPassTip;
    }

    public synchronized void setPassType(int type) {
        passType = type;
    }

    public synchronized void setPassTips(String tips) {
        passTips = tips;
    }

    public synchronized String getPassTips() {
        return passTips;
    }

    /** The point of a tapped item of the pass layer, to be added as a through point. */
    public synchronized GeoPoint getThroughPoint(OverlayItem item) {
        return item == null ? null : item.getPoint();
    }

    public synchronized void setAnalogNavi(boolean analog) {
        analogNavi = analog;
    }

    public synchronized boolean isAnalogNavi() {
        return analogNavi;
    }
}
