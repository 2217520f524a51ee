/*
 * Keeps at most one pending location listener per host container and delivers the next location
 * change to that container's callback as a CityInfo2 built by the base class. The map from
 * container to listener is created on first use and shared by each listener and a lifecycle hook:
 * a listener removes its own entry when it fires, and the container's onDestroy removes and
 * unregisters any listener still pending.
 */
package com.baidu.e.a.a.a.a.location;

import com.baidu.bainuo.component.config.CityInfo2;
import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WatchLocationComponent extends BaseLocationComponent {

    /**
     * Keyed by container; an entry means a listener is still waiting for that container. A null
     * container is never put here.
     */
    protected Map<HostContext, LocationChangeListener> listenersByContainer;

    @Override
    public void execute(final HostContext hybridContainer, JSONObject jsonParam, final Service2.ServiceCallback callback, Component component, String secondLevelAction) {
        if (listenersByContainer == null)
            listenersByContainer = new HashMap<>();
        // A repeat call while a listener is pending returns at once, so the later callback is not
        // stored and the first one receives the location.
        if (listenersByContainer.get(hybridContainer) != null)
            return;

        final LocationChangeListener listener = new LocationChangeListener() {
            @Override
            public void onLocationChange(LocationManager.LocData locData) {
                // The listener leaves LocationManager and the map here, so a later call for this
                // container registers a new listener.
                LocationManager.getInstance().removeLocationChangeLister(this); //只需要监听一次
                // The entry is removed only if it still points to this listener, so an entry for
                // another listener stays.
                if (listenersByContainer != null && listenersByContainer.get(hybridContainer) == this)
                    listenersByContainer.remove(hybridContainer);
                CityInfo2 cityInfo2 = buildCurrentLocation();
                callback.onResult(ServiceResult.success(cityInfo2));
            }

            @Override
            public CoordType onGetCoordType() {
                return CoordType.CoordType_BD09LL;
            }
        };
        // With a null container the listener is registered but not tracked, so repeat calls are
        // not deduplicated and no destroy hook removes it; it leaves only when it fires.
        if (hybridContainer != null) {
            listenersByContainer.put(hybridContainer, listener);
            // Each call that stores a listener adds another destroy hook; a hook that finds no
            // entry does nothing.
            hybridContainer.addLifecycleCallback(new HostContext.HybridContainerAdapter() {
                @Override
                public void onDestroy() {
                    if (listenersByContainer != null) {
                        LocationChangeListener item = listenersByContainer.remove(hybridContainer);
                        if (item != null)
                            LocationManager.getInstance().removeLocationChangeLister(item);
                    }
                }
            });
        }

        LocationManager.getInstance().addLocationChangeLister(listener);
    }
}
