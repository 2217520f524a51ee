// Stand-in for the location SDK's client: reports the positions Android's LocationManager gives
// (GPS fixes as type 61, network fixes as type 161), coordinates as the provider gives them; when
// the device has neither provider on, it tells the listeners so (diagnostic 5, locType 167).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private BDLocation last;

    private final LocationListener androidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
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

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void unRegisterLocationListener(BDLocationListener l) {
        listeners.remove(l);
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        LocationManager lm = manager();
        if (lm == null) {
            return;
        }
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            for (BDLocationListener l : listeners) {
                l.onLocDiagnosticMessage(167, 5, "location services are off");
            }
        }
        try {
            long interval = Math.max(1000, option.scanSpan);
            if (option.openGps && lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, 0, androidListener, Looper.getMainLooper());
            }
            if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, interval, 0, androidListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // No location permission: no positions are reported.
        } catch (IllegalArgumentException e) {
            // The provider is not there.
        }
    }

    public void stop() {
        started = false;
        LocationManager lm = manager();
        if (lm != null) {
            try {
                lm.removeUpdates(androidListener);
            } catch (SecurityException ignored) {
            }
        }
    }

    public boolean isStarted() {
        return started;
    }

    /** Reports the newest known position; 0 when a request was made, 1 when not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        LocationManager lm = manager();
        if (lm == null) {
            return 6;
        }
        try {
            Location best = null;
            for (String p : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            if (best != null) {
                report(best);
            }
        } catch (SecurityException e) {
            return 6;
        }
        return 0;
    }

    public BDLocation getLastKnownLocation() {
        return last;
    }

    private void report(Location location) {
        BDLocation bd = new BDLocation();
        bd.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        bd.setLatitude(location.getLatitude());
        bd.setLongitude(location.getLongitude());
        bd.setRadius(location.getAccuracy());
        bd.setSpeed(location.getSpeed() * 3.6f);
        bd.setDirection(location.getBearing());
        bd.setAltitude(location.getAltitude());
        bd.setTime(String.valueOf(location.getTime()));
        bd.setCoorType(option.coorType);
        last = bd;
        for (BDLocationListener l : listeners) {
            l.onReceiveLocation(bd);
        }
    }

    /** A copy of the position marked with the asked coordinate type. */
    public static BDLocation getBDLocationInCoorType(BDLocation location, String coorType) {
        if (location == null) {
            return null;
        }
        BDLocation copy = new BDLocation(location);
        copy.setCoorType(coorType);
        return copy;
    }
}
