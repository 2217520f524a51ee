/*
 * Singleton that wraps the SDK LocationClient and exposes its fixes through the LocationService
 * interface. start() or refresh() builds the client on first use via initClient(), which registers
 * this object as the SDK listener. The SDK then calls onReceiveLocation(), which updates status,
 * persists accepted fixes through cacheLocation(), and calls notifyListeners() to reach every
 * registered LonLatListener. Status is 0 initially and after stop(), 1 once a request is started,
 * 2 after an accepted fix or a fresh cache, and -1 after a rejected one. Call setConfig() before
 * the client is built, because initClient() reads the config only once.
 */
package com.baidu.bainuo.component.module.location.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.bainuo.component.ComponentBootstrap;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.tuan.core.locationservice.BDLocation;
import com.baidu.tuan.core.locationservice.LocationListener;
import com.baidu.tuan.core.locationservice.LocationService;
import com.baidu.tuan.core.locationservice.LonLatListener;
import com.baidu.tuan.core.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址服务。
 */
public class LocationServiceImpl implements BDLocationListener, LocationService {
    private static final String TAG = "DcpsLocationService";

    private Context context;

    /**
     * Created lazily by initClient(); stop() keeps it for a later start().
     */
    private LocationClient client;

    private int status;

    /**
     * Holds LonLatListener objects strongly until they are removed.
     */
    private ArrayList listeners;

    /**
     * Converted fix served by location(). It is set by cacheLocation() and restored from
     * cachedLocation by start() and refresh().
     */
    private BDLocation location;

    /**
     * Not used by notifyListeners(), which takes its own copy on each call.
     */
    private List listenersSnapshot = new ArrayList();

    /**
     * Shared by both getInstance() overloads; whichever runs first chooses the Context.
     */
    private static LocationServiceImpl instance = null;

    /**
     * True only when the latest onReceiveLocation() call stored an accepted fix; any other
     * callback, including one received while stopped, resets it to false.
     */
    private boolean hasFix;

    /**
     * Loaded lazily by lastLocation() and then kept; later fixes do not replace it.
     */
    private BDLocation lastLocation;

    private BDLocation cachedLocation;

    /**
     * SDK object of the last accepted fix before coordinate conversion; start() and refresh()
     * restore rawLocation from it.
     */
    private com.baidu.location.BDLocation cachedRawLocation;

    private LocationConfig config;

    /**
     * elapsedRealtime() in milliseconds of the last accepted fix, or 0 until one arrives;
     * isCacheFresh() measures the cache age from it.
     */
    private long lastFixTime;

    private com.baidu.location.BDLocation rawLocation;

    /**
     * 构造函数。
     */
    private LocationServiceImpl(Context context) {
        this.context = context;
        listeners = new ArrayList();
    }

    public void setConfig(LocationConfig config) {
        this.config = config;
    }

    /**
     * Both overloads are static synchronized on the class, so concurrent first calls still create
     * only one instance.
     */
    public synchronized static LocationServiceImpl getInstance() {
        if (instance == null) {
            Context context = ComponentBootstrap.getApplication();
            instance = new LocationServiceImpl(context);
        }
        return instance;
    }

    /**
     * The caller's Context is ignored once the instance exists.
     */
    protected synchronized static LocationServiceImpl getInstance(Context context) {
        if (instance == null) {
            instance = new LocationServiceImpl(context);
        }
        return instance;
    }

    /**
     * While status is 0 the result is discarded, but listeners are still notified and now see
     * hasLocation() false. A null result, or a type code outside the four accepted values, sets
     * status to -1. An accepted one sets status to 2, stamps lastFixTime, keeps the raw object,
     * and converts and persists it through cacheLocation().
     */
    @Override
    public void onReceiveLocation(com.baidu.location.BDLocation location) {
        int locType = 0;
        hasFix = false;
        if (status != 0) {
            if (location == null) {
                this.status = -1;
            } else {
                locType = location.getLocType();
                if (locType == 61
                        || locType == 65
                        || locType == 66
                        || locType == 161) {
                    if (Log.isLoggable(3)) {
                        Log.d(TAG, "locate suc！type" + locType);
                    }
                    this.status = 2;
                    lastFixTime = SystemClock.elapsedRealtime();
                    cachedRawLocation = location;
                    this.rawLocation = location;
                    hasFix = cacheLocation(cachedRawLocation);
                } else {
                    this.status = -1;
                    if (Log.isLoggable(3)) {
                        Log.d(TAG, "locate failed！");
                    }
                }

            }
        }
        // Runs for every callback, successful or not, so one-shot listeners always get an answer.
        notifyListeners();
    }

    @Override
    public int status() {
        return status;
    }

    @Override
    public boolean hasLocation() {
        return hasFix;
    }

    @Override
    public BDLocation location() {
        return location;
    }

    /**
     * Reads the persisted fix only on the first call; with nothing stored it yields a location at
     * 0,0 with null city fields.
     */
    @Override
    public BDLocation lastLocation() {
        if (lastLocation == null) {
            lastLocation = loadLastLocation();
        }
        return lastLocation;
    }

    /**
     * Falls back to "lat,lon" when the address is empty; for example, 39.9 and 116.4 give
     * "39.9,116.4".
     */
    @Override
    public String address() {
        if (location == null) {
            return null;
        } else {
            return !TextUtils.isEmpty(location.getAddress()) ? location.getAddress() : location.getLatitude() + ","
                    + location.getLongitude();
        }
    }

    /**
     * A positive status returns at once. Otherwise a cache younger than cacheDuration is served
     * with status 2, without notifying listeners or setting hasFix, and the client is started in
     * either case to get a new fix.
     */
    @Override
    public boolean start() {
        if (status > 0) {
            Log.i(TAG, "location service already start");
            return true;
        }
        if (Log.isLoggable(3)) {
            Log.d(TAG, "start location!");
        }
        if (isCacheFresh()) {
            location = cachedLocation;
            rawLocation = cachedRawLocation;
            status = 2;
            Log.i(TAG, "use cached location " + address());
        } else {
            status = 1;
        }
        if (null == client) {
            initClient();
        }
        client.start();
        return true;
    }

    /**
     * Status 0 makes onReceiveLocation() ignore later SDK results until start() or refresh() runs.
     */
    @Override
    public void stop() {
        if (Log.isLoggable(3)) {
            Log.d(TAG, "stop location!");
        }
        status = 0;
        if (null != client) {
            client.stop();
        }
    }

    /**
     * With status 1 a request is already pending, so nothing is done.
     */
    @Override
    public boolean refresh() {

        switch (status) {
        case 1:
            Log.i(TAG, "refresh location! locate is going(sdk)");
            break;
        default:
            if (null == client) {
                Log.i(TAG, "refresh location! location service not start yet... status:" + status);
                status = 1;
                initClient();
                client.start();
            } else {
                Log.i(TAG, "refresh location! request location... status:" + status);
                if (!client.isStarted()) {
                    status = 1;
                    client.start();
                } else if (client.requestLocation() == 0) {
                    status = 1;
                } else {
                    location = cachedLocation;
                    rawLocation = cachedRawLocation;
                    notifyListeners();
                }
            }
            break;
        }
        return true;
    }

    /**
     * LocationListener registrations are accepted and ignored; only LonLatListener objects receive
     * callbacks.
     */
    @Override
    public void addListener(LocationListener l) {
    }

    @Override
    public void removeListener(LocationListener l) {
    }

    /**
     * contains() compares with equals(), so adding the same object twice keeps one entry and a
     * single remove() clears it.
     */
    @Override
    public void addLonLatListener(LonLatListener l) {
        // Multiple listeners of the same type can be registered .
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    @Override
    public void removeLonLatListener(LonLatListener l) {
        listeners.remove(l);
    }

    /**
     * Prefers the raw SDK value, then the converted fix when hasLocation() is true, and otherwise
     * 0. rawLocation keeps an older fix after a rejected callback.
     */
    @Override
    public double getLatitude() {
        return rawLocation != null ? rawLocation.getLatitude() : (hasLocation() ? location.getLatitude() : 0);
    }

    @Override
    public double getLongitude() {
        return rawLocation != null ? rawLocation.getLongitude() : (hasLocation() ? location.getLongitude() : 0);
    }

    /**
     * Listeners added during a callback are not called until the next notification, and every
     * listener runs on the thread that triggered the notification.
     */
    private void notifyListeners() {
        // 复制一份再回调，允许回调中移除监听
        List listenersSnapshot = new ArrayList(listeners);
        for (int i = 0; i < listenersSnapshot.size(); i++) {

            LonLatListener listener = (LonLatListener) listenersSnapshot.get(i);
            listener.onLonLatChanged(this);
        }
    }

    /**
     * Uses battery-saving mode with address lookup and GPS enabled. A config, when set, adds the
     * coordinate type, product name and auto-notify settings; registering this object routes SDK
     * results to onReceiveLocation().
     */
    private void initClient() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving); // 设置定位模式
        option.setIsNeedAddress(true);
        option.setOpenGps(true); // 打开gps
        if (null != config) {
            option.setCoorType(config.coorType);
            option.setProdName(config.prodName);
            option.setOpenAutoNotifyMode(config.autoNotifyMode, config.autoNotifyInterval, config.autoNotifyDistance);
        }
        client = new LocationClient(context);
        client.setLocOption(option);
        client.registerLocationListener(this);
    }

    /**
     * Reads a manifest meta-data entry. A non-string entry is read as an int, so a key missing
     * from existing meta-data yields "0". A null context or key, absent meta-data, or an unknown
     * package yields null.
     */
    public static String getMetaValue(Context context, String metaKey) {
        Bundle metaData = null;
        String apiKey = null;
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                apiKey = metaData.getString(metaKey);
                if (null == apiKey) {
                    int ret = metaData.getInt(metaKey, 0);
                    apiKey = "" + ret;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return apiKey;
    }

    /**
     * Reads back the keys written by cacheLocation(); missing coordinates default to "0", which
     * Double.valueOf turns into 0.0.
     */
    private BDLocation loadLastLocation() {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String latitude = sp.getString("last_location_latitude", "0");
        String longitude = sp.getString("last_location_longitude", "0");
        BDLocation location = new BDLocation(Double.valueOf(latitude), Double.valueOf(longitude));
        location.setCity(sp.getString("last_location_city", null));
        location.setCityCode(sp.getString("last_location_cityCode", null));
        location.setAddress(sp.getString("last_location_address", null));
        location.setDistrict(sp.getString("last_location_district", null));
        return location;
    }

    /**
     * Converts the fix to the bd09ll coordinate type and persists it with commit(), which writes
     * synchronously on the calling thread. It then replaces both cachedLocation and location, and
     * returns false only for a null input.
     */
    private boolean cacheLocation(com.baidu.location.BDLocation location) {
        if (location == null) {
            return false;
        }

        location = LocationClient.getBDLocationInCoorType(location, "bd09ll");
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("last_location_latitude", String.valueOf(location.getLatitude()));
        edit.putString("last_location_longitude", String.valueOf(location.getLongitude()));
        edit.putString("last_location_city", location.getCity());
        edit.putString("last_location_cityCode", location.getCityCode());
        edit.putString("last_location_address", location.getAddrStr());
        edit.putString("last_location_district", location.getDistrict());
        edit.commit();
        cachedLocation = new BDLocation(location.getLatitude(), location.getLongitude());
        cachedLocation.setCity(location.getCity());
        cachedLocation.setCityCode(location.getCityCode());
        cachedLocation.setAddress(location.getAddrStr());
        cachedLocation.setDistrict(location.getDistrict());
        this.location = cachedLocation;
        return true;
    }

    /**
     * Without a config the cache is never used. The age must be strictly between 0 and
     * cacheDuration: a fix at 100000 with cacheDuration 60000 is fresh at 130000 (age 30000) and
     * stale at 160000.
     */
    private boolean isCacheFresh() {
        if (null == config) {
            return false;
        }
        long elapsedMillis = SystemClock.elapsedRealtime() - lastFixTime;
        if (0 < elapsedMillis && elapsedMillis < config.cacheDuration) {
            return true;
        } else {
            return false;
        }
    }
}
