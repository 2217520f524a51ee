// Stand-in for the car-navigation SDK's system GPS locator. It answers from this machine's
// location service (while navigation locating runs, each GPS fix of it) and passes fixes handed
// to it on to its listeners (as changes of the location and of the GPS one).
package com.baidu.navisdk.util.logic;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.navisdk.comapi.geolocate.ILocationListener;
import com.baidu.navisdk.model.datastruct.LocData;

import java.util.ArrayList;
import java.util.List;

public class BNSysLocationManager {
    private static BNSysLocationManager sInstance = null;
    private Context mContext = null;
    private final List<ILocationListener> mListeners = new ArrayList<ILocationListener>();
    private LocData mCurLocation = null;
    private boolean mLocating = false;
    private final LocationListener mGpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            LocData data = new LocData();
            data.longitude = location.getLongitude();
            data.latitude = location.getLatitude();
            data.speed = location.getSpeed();
            data.direction = location.getBearing();
            data.accuracy = location.getAccuracy();
            data.altitude = location.getAltitude();
            data.locType = 61;
            data.time = location.getTime();
            updateLocation(data);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static synchronized BNSysLocationManager getInstance() {
        if (sInstance == null) {
            sInstance = new BNSysLocationManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    public boolean startNaviLocate(Context context) {
        if (context != null) {
            mContext = context;
        }
        if (!mLocating && mContext != null) {
            try {
                ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 0, 0, mGpsListener, Looper.getMainLooper());
            } catch (RuntimeException e) {
                // no location permission or no GPS: no fixes of its own
            }
        }
        mLocating = true;
        return isGpsEnabled();
    }

    public void stopNaviLocate() {
        if (mLocating && mContext != null) {
            ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mGpsListener);
        }
        mLocating = false;
    }

    public synchronized void addLocationListener(ILocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void removeLocationListener(ILocationListener listener) {
        mListeners.remove(listener);
    }

    /** Takes a fix and tells the listeners. */
    public void updateLocation(LocData locData) {
        List<ILocationListener> listeners;
        synchronized (this) {
            mCurLocation = locData;
            listeners = new ArrayList<ILocationListener>(mListeners);
        }
        for (ILocationListener l : listeners) {
            l.onLocationChange(locData);
            l.onWGS84LocationChange(locData, locData);
        }
    }

    public LocData getCurLocation() {
        return mCurLocation;
    }

    public boolean isGpsEnabled() {
        if (mContext == null) {
            return false;
        }
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean isGpsAvailable() {
        return isGpsEnabled() && mCurLocation != null && mCurLocation.isValid();
    }

    public boolean isSysLocationValid() {
        return mCurLocation != null && mCurLocation.isValid();
    }
}
