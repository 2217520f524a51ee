/*
 * Asks the location manager for a fresh fix and answers the callback once. A one-shot listener is
 * registered before the request, so the first location change it sees is caught; it then removes
 * itself and sends the location built by the base class to the callback.
 */
package com.baidu.e.a.a.a.a.location;

import com.baidu.bainuo.component.config.CityInfo2;
import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;

import org.json.JSONObject;

/**
 * 实时定位组件
 */
public class RealtimeLocationComponent extends BaseLocationComponent {

    private static final String COMPONENT_NAME= "comp_location_realtime";
    @Override
    public void execute(final HostContext hybridContainer, JSONObject jsonParam, final Service2.ServiceCallback callback, Component component, String secondLevelAction) {

        // The listener is not stored anywhere else, so only its own removal in onLocationChange
        // detaches it, and the callback is reached only from there.
        final LocationChangeListener listener = new LocationChangeListener() {
            @Override
            public void onLocationChange(LocationManager.LocData locData) {
                LocationManager.getInstance().removeLocationChangeLister(this); //只需要监听一次
                // The passed locData is not used; the result is read again from the manager
                // through buildCurrentLocation.
                CityInfo2 cityInfo2 = buildCurrentLocation();
                callback.onResult(ServiceResult.success(cityInfo2));
            }

            @Override
            public CoordType onGetCoordType() {
                // BD09LL matches the coordinate type that buildCurrentLocation reads.
                return CoordType.CoordType_BD09LL;
            }
        };

        // Registering before requestLocation keeps a fast answer from being missed.
        LocationManager.getInstance().addLocationChangeLister(listener);

        //请求定位
        LocationManager.getInstance().requestLocation();
    }


}
