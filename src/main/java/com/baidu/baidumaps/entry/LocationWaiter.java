/*
 * Runs a callback once a valid device location is available. If LocationManager already has one,
 * the callback runs at once; otherwise a long toast is shown and a one-shot location listener is
 * registered. Every listener this class registers is kept in a list, so removeListeners can
 * unregister them before any location arrives.
 */
package com.baidu.baidumaps.entry;

import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.AppContextHolder;

import java.util.LinkedList;
import java.util.List;

public class LocationWaiter {
    /**
     * Holds every listener this instance registered; an entry is not removed from the list when
     * its listener fires.
     */
    private List<LocationChangeListener> listeners = new LinkedList<>();
    private LocationChangeListener pendingListener;

    public void waitForLocation(final Callback callback) {
        final LocationManager mgr = LocationManager.getInstance();
        if (mgr.isLocationValid()) {
            callback.run();
        } else {
            Toast.makeText(AppContextHolder.getAppContext(), R.string.waiting_location, Toast.LENGTH_LONG).show();
            pendingListener = new LocationChangeListener() {

                @Override
                public void onLocationChange(LocationManager.LocData locData) {
                    // The listener unregisters itself before calling back, so the callback runs
                    // once for this wait.
                    mgr.removeLocationChangeLister(this);
                    callback.run();
                }

                @Override
                public CoordType onGetCoordType() {
                    return CoordType.CoordType_BD09;
                }
            };
            listeners.add(pendingListener);
            mgr.addLocationChangeLister(pendingListener);
        }
    }

    public interface Callback {
        void run();
    }

    public void removeListeners() {
        for (LocationChangeListener listener : listeners) {
            LocationManager.getInstance().removeLocationChangeLister(listener);
        }
    }

}
