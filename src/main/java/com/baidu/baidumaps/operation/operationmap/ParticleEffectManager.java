/*
 * Passes particle effect requests to the base map of the shared map view, through a lazily created
 * single instance. Each method looks up the map controller on every call and does nothing when the
 * controller or its base map is missing; the boolean methods then return false, and otherwise
 * return what the base map reports.
 */
package com.baidu.baidumaps.operation.operationmap;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapController;

public class ParticleEffectManager {


    public static ParticleEffectManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    public boolean playActionEffect(ParticleAction action){
        // The shake action is sent as type 1; every other action is sent as type 0.
        int type = 0;

        if(action==ParticleAction.MAP_APP_ACTION_SHAKE){
            type = 1;
        }

        MapController mMapController = MapViewFactory.getInstance().getMapView()
                .getController();

        // Short-circuit evaluation means the effect call runs only when both the controller and
        // the base map exist.
        return mMapController != null && mMapController.getBaseMap() != null
                && mMapController.getBaseMap().showParticleEffect(type);
    }

    public boolean showEffectByName(String name,boolean show){
        MapController mMapController = MapViewFactory.getInstance().getMapView()
                .getController();

        return mMapController != null
                && mMapController.getBaseMap() != null
                && mMapController.getBaseMap()
                .showParticleEffectByName(name, show);
    }

    public boolean showEffectByType(int type){
        MapController mMapController = MapViewFactory.getInstance().getMapView()
                .getController();

        return mMapController != null
                && mMapController.getBaseMap() != null
                && mMapController.getBaseMap().showParticleEffectByType(type);
    }

    public void closeEffect(String name) {
        MapController mMapController = MapViewFactory.getInstance().getMapView()
                .getController();
        // Closing has no result, so a missing controller or base map is ignored without any notice
        // to the caller.
        if (mMapController != null && mMapController.getBaseMap() != null) {
            mMapController.getBaseMap().closeParticleEffect(name);
        }
    }

    public enum ParticleAction{
        MAP_APP_ACTION_START,
        MAP_APP_ACTION_SHAKE
    }

    /**
     * The instance is created when this holder class is first used, which happens on the first
     * getInstance call.
     */
    private static class InstanceHolder{
        static final ParticleEffectManager INSTANCE = new ParticleEffectManager();
    }

    /** Shows the particle effect of a weather warning type; same as showEffectByType. */
    public boolean showWeatherEffect(int type) {
        return showEffectByType(type);
    }
}
