/*
 * Turns location updates from LocationManager into bus events. It posts a sticky FirstLocatedEvent
 * once, when a fix arrives online with network available. It posts a sticky OfflineLocatedEvent
 * once, when the fix is offline, and a plain LocatedEvent otherwise. Registration with
 * LocationManager follows the Stateful create/destroy pair.
 */
package com.baidu.mapframework.common.mapview;

import android.content.Context;

import com.baidu.mapframework.common.beans.FirstLocatedEvent;
import com.baidu.mapframework.common.beans.LocatedEvent;
import com.baidu.mapframework.common.beans.OfflineLocatedEvent;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.NetworkUtil;

public class DefaultLocationChangeListener implements LocationChangeListener,Stateful {

    private Context context;

    /**
     * These flags are static, so the once-only events are posted once per process, not once per
     * listener instance.
     */
    private static boolean firstLocatedSent;

    private static boolean offlineLocatedSent;

    public DefaultLocationChangeListener() {
        context = AppContextHolder.getContext();
    }

    @Override
    public void onStateCreate() {
        LocationManager.getInstance().addLocationChangeLister(this);
    }

    @Override
    public void onStateDestroy() {
        LocationManager.getInstance().removeLocationChangeLister(this);
    }

    @Override
    public void onLocationChange(LocationManager.LocData locData) {
        if(!firstLocatedSent && !LocationManager.getInstance().isLocationOffline() && NetworkUtil.isNetworkAvailable(context)){
            firstLocatedSent = true;
            BMEventBus.getInstance().postSticky(new FirstLocatedEvent(locData));
        }
        // When an online fix first arrives, both the sticky FirstLocatedEvent and, through the
        // else branch, a LocatedEvent are posted. The first offline fix posts only the
        // OfflineLocatedEvent, and later offline fixes post LocatedEvent.
        if(!offlineLocatedSent && LocationManager.getInstance().isLocationOffline()) {
            offlineLocatedSent = true;
            BMEventBus.getInstance().postSticky(new OfflineLocatedEvent(locData));
        }else {
            BMEventBus.getInstance().post(new LocatedEvent(locData));
        }
    }

    @Override
    public CoordType onGetCoordType() {
        return CoordType.CoordType_BD09;
    }

}
