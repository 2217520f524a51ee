/*
 * Turns on one component's initialization once two conditions hold: the cloud-control switch under
 * COMMAND_MAPBOX is enabled, and the device location lies in an area that PoiComponentDispatcher
 * reports as available. Either signal may arrive first. onCloudControlResult stores the switch in
 * GlobalConfig and checks the current location. The sticky FirstLocatedEvent subscription checks
 * the first fix if the switch is already on. Both paths reach checkLocationAndInit on a cached
 * executor and then loadMapBox, which registers one platform-ready callback that sends a DISPATCH
 * request. Call registerCloudControl on the instance from getInstance to receive the switch.
 */
package com.baidu.mapframework.mapbox;

import android.text.TextUtils;

import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.mapframework.common.beans.FirstLocatedEvent;
import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component3.loader.ComPlatform;
import com.baidu.mapframework.component3.loader.ComPlatformManager;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONObject;

public class MapBoxInitializer implements CloudControlListener, BMEventBus.OnEvent {

    private static MapBoxInitializer instance = null;
    /**
     * Set only inside the platform-ready callback; until then every enabling cloud result checks
     * the location again.
     */
    private boolean mapBoxInitialized = false;
    /**
     * Set on the first loadMapBox call and never cleared, so at most one platform callback is
     * registered for this object's lifetime.
     */
    private boolean mapBoxLoadRequested = false;
    private final static String COMMAND_MAPBOX = "mapbox";

    private MapBoxInitializer(){
        // A sticky registration also delivers a FirstLocatedEvent posted before this object
        // existed, so an early location fix is not lost.
        BMEventBus.getInstance().registSticky(this, FirstLocatedEvent.class);
    }

    public static MapBoxInitializer getInstance(){
        if(instance == null)
            instance = new MapBoxInitializer();
        return instance;
    }

    /**
     * Without this registration, cloud results for the switch never reach onCloudControlResult,
     * and GlobalConfig keeps whatever value it already holds.
     */
    public void registerCloudControl(){
        CloudController.getInstance().registerListener(COMMAND_MAPBOX,this);
    }

    @Override
    public void onCloudControlResult(final String command, final JSONObject content) {
        // Parsing and the location check run on a pooled thread, not the caller's thread.
        BMExecutorsManager.CACHED_EXECUTOR_SERVICE.execute(new Runnable(){
            public void run() {
                if(COMMAND_MAPBOX.equals(command)){
                    int enable = 0;
                    // Null content or a missing key leaves enable at 0, which writes false to
                    // GlobalConfig; a value that is not an integer makes parseInt throw inside the
                    // task before GlobalConfig is written.
                    if(content != null){
                        String enableobj = content.optString("enable");
                        if(!TextUtils.isEmpty(enableobj)) {
                            enable = Integer.parseInt(enableobj);
                        }
                    }
                    // Only exactly 1 enables; a value such as "2" is stored as disabled.
                    GlobalConfig.getInstance().setMapBox(enable == 1);
                    // Disabling never undoes a load that was already requested; only the enabled
                    // case checks the location, and only before initialization has finished.
                    if(enable == 1 && !mapBoxInitialized) {
                        checkLocationAndInit(LocationManager.getInstance().getCurLocation(null));
                    }
                }
            }
        });
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof FirstLocatedEvent) {
            onEventMainThread(event);
        }
    }


    private void onEventMainThread(Object event) {
        // If the first fix arrives while the switch is off, nothing is kept; a later enabling
        // cloud result uses the current location instead.
        if(GlobalConfig.getInstance().getMapBox()) {
            FirstLocatedEvent locatedEvent = (FirstLocatedEvent) event;
            LocationManager.LocData locData = locatedEvent.getLocData();
            checkLocationAndInit(locData);
        }
    }

    private void checkLocationAndInit(final LocationManager.LocData locData){
        BMExecutorsManager.CACHED_EXECUTOR_SERVICE.execute(new Runnable() {
            public void run() {
                // The switch is read again on the worker thread, so turning it off between
                // scheduling and run stops the load.
                if(PoiComponentDispatcher.getInstance().isCityAvailableAtLocation(locData.longitude,locData.latitude)
                   && GlobalConfig.getInstance().getMapBox()) {
                    loadMapBox();
                }
            }
        });
    }

    private synchronized void loadMapBox(){
        // Together with the synchronized modifier, this flag lets only the first of concurrent
        // callers from the two paths register the callback.
        if (mapBoxLoadRequested) {
            return;
        }
        mapBoxLoadRequested = true;

        // The init request goes out only once the component platform reports ready.
        // mapBoxInitialized is set there; repeated calls before that add no further callback.
        ComPlatformManager.getInstance().addCallback(new ComPlatformManager.PlatformReadyCallback() {
            @Override
            public void onFinish(ComPlatform platform) {
                // Set before dispatching, so later enabling results skip the location check even
                // if dispatch then fails.
                mapBoxInitialized = true;
                dispatchInitComRequest();
            }
        });
    }

    private void dispatchInitComRequest(){
        DefaultComRequestFactory factory = new DefaultComRequestFactory();
        ComRequest request = factory.newComRequest("map.android.baidu.international", "DISPATCH") ;
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter("international_init_mapbox_manager");
        request.setParams(params);
        try {
            // A ComException is only logged; there is no retry, because mapBoxLoadRequested stays
            // true.
            ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
            LogUtil2.e("TelemetryService","Execption : " + e.getMessage());
        }
    }
}
