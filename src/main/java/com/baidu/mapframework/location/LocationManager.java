package com.baidu.mapframework.location;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;
import com.baidu.platform.comapi.util.BMEventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's location service: runs the location SDK's client, keeps the newest position and hands
 * it to every LocationChangeListener in the coordinate type that listener asks for (map Mercator
 * coordinates or longitude/latitude).
 */
public class LocationManager {
    public static final String GPS_PROVIDER = android.location.LocationManager.GPS_PROVIDER;

    /** Refresh interval of the location client while the app is in front. */
    private static final int SCAN_SPAN_MS = 1000;

    /** How the own-position mark is drawn. */
    public enum style {
        normal, walk, indoor
    }

    /**
     * One position. latitude/longitude are in the coordinate type it was asked in.
     */
    public static class LocData implements Cloneable {
        public double latitude;
        public double longitude;
        public float accuracy;
        public float speed;
        public float direction;
        public double altitude;
        /** Location SDK type: 61 GPS, 161 network, 65 cache, 66 offline. */
        public int type;
        public int satellitesNum;
        public boolean isIndoorMode;
        public int indoorState;
        public String buildingId;
        public String floorId;
        /** 1 when the indoor position came from iBeacon signals; the location client gives 0. */
        public int isIbeacon;
        public String networkLocType;
        public String cityCode;
        public String city;
        public String province;
        public String district;
        public String addr;
        public long time;

        /**
         * True when it holds a position from the location client.
         */
        public boolean isValid() {
            return (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                    || type == BDLocation.TypeCacheLocation || type == BDLocation.TypeOffLineLocation)
                    && !(latitude == 0 && longitude == 0);
        }

        @Override
        public LocData clone() {
            try {
                return (LocData) super.clone();
            } catch (CloneNotSupportedException e) {
                return new LocData();
            }
        }

        /**
         * The data of the map's own-position overlay for this position; withDirection draws the
         * direction arrow.
         */
        public String toLocationOverlayJsonString(boolean withDirection) {
            JSONObject root = new JSONObject();
            try {
                JSONObject item = new JSONObject();
                item.put("ptx", longitude);
                item.put("pty", latitude);
                item.put("radius", accuracy);
                item.put("direction", withDirection ? direction : 0);
                item.put("iconarrownor", withDirection ? "NormalLocArrow" : "");
                item.put("iconarrowfoc", withDirection ? "FocusLocArrow" : "");
                JSONArray dataset = new JSONArray();
                dataset.put(item);
                root.put("dataset", dataset);
            } catch (JSONException e) {
                return "";
            }
            return root.toString();
        }

        @Override
        public String toString() {
            return "LocData{" + longitude + "," + latitude + " acc=" + accuracy + " type=" + type + "}";
        }
    }

    private static final LocationManager INSTANCE = new LocationManager();

    private final List<LocationChangeListener> listeners = new CopyOnWriteArrayList<LocationChangeListener>();
    private LocationClient client;
    /** Newest position, longitude/latitude. */
    private volatile LocData lastLocation;
    private boolean gpsEnabled = true;
    private boolean started;
    private style locStyle = style.normal;
    private int navMode;
    private int navModeStatus;
    private int arrivalStatus;
    private int arrivalBusIndex;

    private final BDLocationListener sdkListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            onNewLocation(location);
        }

        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            BMEventBus.getInstance().postSticky(new com.baidu.baidumaps.common.locationtip.LocationDiagnostic(
                    locType, diagnosticType, diagnosticMessage));
        }
    };

    private LocationManager() {
    }

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (client != null || context == null) {
            return;
        }
        client = new LocationClient(context);
        client.setLocOption(buildOption(SCAN_SPAN_MS));
        client.registerLocationListener(sdkListener);
    }

    public synchronized void unInit() {
        if (client != null) {
            client.unRegisterLocationListener(sdkListener);
            client.stop();
            client = null;
        }
        started = false;
    }

    private LocationClientOption buildOption(int scanSpan) {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(gpsEnabled);
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(scanSpan);
        return option;
    }

    private synchronized LocationClient ensureClient() {
        if (client == null) {
            init(AppContextHolder.getContext());
        }
        return client;
    }

    public void startLoc() {
        LocationClient c = ensureClient();
        if (c != null) {
            c.setLocOption(buildOption(SCAN_SPAN_MS));
            c.start();
            started = true;
        }
    }

    /**
     * Starts the client for single requests, with no periodic refresh.
     */
    public void startLocNoSpan() {
        LocationClient c = ensureClient();
        if (c != null) {
            c.setLocOption(buildOption(0));
            c.start();
            started = true;
        }
    }

    public void stopLoc() {
        if (client != null) {
            client.stop();
        }
        started = false;
    }

    /** The app came to the front: refresh positions again (after an exit, a new client as at the start). */
    public void onResume() {
        if (client == null) {
            startLoc();
        } else if (started && !client.isStarted()) {
            client.start();
        }
    }

    /** The app went to the back: stop refreshing. */
    public void onPause() {
        if (client != null && client.isStarted()) {
            client.stop();
        }
    }

    public void requestLocation() {
        LocationClient c = ensureClient();
        if (c != null) {
            c.requestLocation();
        }
    }

    /**
     * Whether the client may use GPS; a running client is restarted with the new setting.
     */
    public void enableGPS(boolean enable) {
        if (gpsEnabled == enable) {
            return;
        }
        gpsEnabled = enable;
        if (client != null && client.isStarted()) {
            client.stop();
            client.setLocOption(buildOption(client.getLocOption().getScanSpan()));
            client.start();
        }
    }

    public void addLocationChangeLister(LocationChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeLocationChangeLister(LocationChangeListener listener) {
        listeners.remove(listener);
    }

    private void onNewLocation(BDLocation location) {
        if (location == null) {
            return;
        }
        LocData data = new LocData();
        data.type = location.getLocType();
        data.latitude = location.getLatitude();
        data.longitude = location.getLongitude();
        data.accuracy = location.getRadius();
        data.speed = location.getSpeed();
        data.direction = location.getDirection();
        data.altitude = location.getAltitude();
        data.city = location.getCity();
        data.cityCode = location.getCityCode();
        data.addr = location.getAddrStr();
        data.district = location.getDistrict();
        data.time = System.currentTimeMillis();
        data.networkLocType = data.type == BDLocation.TypeNetWorkLocation ? "wf" : "";
        data.isIndoorMode = false;
        if (!data.isValid()) {
            return;
        }
        lastLocation = data;
        for (LocationChangeListener listener : listeners) {
            listener.onLocationChange(convert(data, listener.onGetCoordType()));
        }
    }

    private static LocData convert(LocData ll, LocationChangeListener.CoordType coordType) {
        LocData out = ll.clone();
        if (coordType != LocationChangeListener.CoordType.CoordType_BD09LL) {
            GeoPoint mc = MapUtils.ll2mc(new GeoPoint(ll.latitude, ll.longitude));
            out.latitude = mc.getLatitude();
            out.longitude = mc.getLongitude();
        }
        return out;
    }

    /**
     * The newest position in coordType (null means map coordinates); when there is none yet, a
     * LocData at (-1, -1), which callers read as no fix.
     */
    public LocData getCurLocation(LocationChangeListener.CoordType coordType) {
        LocData data = lastLocation;
        if (data == null) {
            LocData none = new LocData();
            none.latitude = -1;
            none.longitude = -1;
            return none;
        }
        return convert(data, coordType);
    }

    public LocData getCurLocation() {
        return getCurLocation(null);
    }

    public boolean isLocationValid() {
        LocData data = lastLocation;
        return data != null && data.isValid();
    }

    public boolean isLocationOffline() {
        LocData data = lastLocation;
        return data != null && data.type == BDLocation.TypeOffLineLocation;
    }

    public boolean isIndoorMode() {
        LocData data = lastLocation;
        return data != null && data.isIndoorMode;
    }

    /**
     * Indoor positioning by Bluetooth beacons is not there on this device: nothing starts.
     */
    public void tryStartBLEIndoorMode() {
    }

    public void stopBLEIndoorMode() {
    }

    public void setNormalStyle(style s) {
        if (s != null) {
            locStyle = s;
        }
    }

    public style getStyle() {
        return locStyle;
    }

    /**
     * Tells the location service the navigation mode (e.g. 1 with status 2 while a detail map
     * page is open); kept for the next request.
     */
    public void setNavModeStatus(int mode, int status) {
        navMode = mode;
        navModeStatus = status;
    }

    /**
     * Tells the location service the bus-arrival reminder state and the bus it is for.
     */
    public void notifyArrivalStatus(int status, int busIndex) {
        arrivalStatus = status;
        arrivalBusIndex = busIndex;
    }

    /**
     * Answers with a MyLocationEvent naming the current position's address ("" when unknown).
     */
    public void requestLocationTag() {
        LocData data = lastLocation;
        String tag = data == null ? "" : (!TextUtils.isEmpty(data.addr) ? data.addr : "");
        BMEventBus.getInstance().post(new MyLocationEvent(tag));
    }

    /**
     * Answers with a HotSpotUpdateEvent for the connected Wi-Fi; a phone hotspot is not detected
     * here, so the state is "not a hotspot".
     */
    public void requestHotSpotState() {
        String mac = null;
        try {
            Context context = AppContextHolder.getContext();
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
            if (info != null) {
                mac = info.getBSSID();
            }
        } catch (Exception e) {
            mac = null;
        }
        BMEventBus.getInstance().post(new HotSpotUpdateEvent(mac, HotSpotUpdateEvent.STATE_NOT_HOTSPOT));
    }
}
