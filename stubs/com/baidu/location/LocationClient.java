// Stand-in for the location SDK's client: reports the positions Android's LocationManager gives
// (GPS fixes as type 61, network fixes as type 161), coordinates as the provider gives them; when
// the device has neither provider on, it tells the listeners so (diagnostic 5, locType 167). When the
// option asks for the address, a fix carries the city, city code and address last found, and the
// server's reverse geocode (qt=rgc, on the setting map.server) of the fix, asked on a worker thread,
// is reported again with the fix when it names another city or address.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.entity.pb.ReverseGeocoding;
import com.baidu.platform.comapi.newsearch.DefaultUrlProvider;
import com.google.protobuf.micro.CodedInputStreamMicro;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
            // every fix the device gives reaches the listeners: the SDK reports its newest position, none is lost
            long interval = 0;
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
        if (option.needAddress && last != null) {
            bd.setCity(last.getCity());
            bd.setCityCode(last.getCityCode());
            bd.setAddrStr(last.getAddrStr());
        }
        deliver(bd);
        if (option.needAddress) {
            findAddress(bd);
        }
    }

    private void deliver(BDLocation bd) {
        last = bd;
        for (BDLocationListener l : listeners) {
            l.onReceiveLocation(bd);
        }
    }

    /** Asks the server's reverse geocode for the fix's city and address; reports the fix again with them. */
    private void findAddress(final BDLocation bd) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    double r = 6378137.0;
                    double x = Math.toRadians(bd.getLongitude()) * r;
                    double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(bd.getLatitude()) / 2)) * r;
                    HttpURLConnection c = (HttpURLConnection) new URL(DefaultUrlProvider.serverBase()
                            + "/?qt=rgc&x=" + x + "&y=" + y).openConnection();
                    if (c.getResponseCode() != 200) {
                        return;
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    InputStream in = c.getInputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    byte[] body = out.toByteArray();
                    CodedInputStreamMicro frame = CodedInputStreamMicro.newInstance(body, 0, body.length);
                    frame.readString();
                    final ReverseGeocoding g = ReverseGeocoding.parseFrom(frame.readBytes().toByteArray());
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            String code = String.valueOf(g.getAddressDetail().getCityCode());
                            if (started && last == bd && !(code.equals(bd.getCityCode()) && g.getAddress().equals(bd.getAddrStr()))) {
                                BDLocation filled = new BDLocation(bd);
                                filled.setCity(g.getAddressDetail().getCity());
                                filled.setCityCode(code);
                                filled.setAddrStr(g.getAddress());
                                deliver(filled);
                            }
                        }
                    });
                } catch (Exception e) {
                    // The server can't be reached: the fix stays without its address.
                }
            }
        }, "location-address").start();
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
