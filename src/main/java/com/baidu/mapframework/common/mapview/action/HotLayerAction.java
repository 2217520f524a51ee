/*
 * Shows or hides the city heat map on the base map according to a global setting and to whether
 * the data engine reports heat map data. It checks again after each map animation finishes and
 * applies user toggles from HotLayerEvent. A static flag records whether the layer was last turned
 * on, so the base map's show or hide call is made only when the state really changes.
 */
package com.baidu.mapframework.common.mapview.action;

import com.baidu.mapframework.common.beans.map.HotLayerEvent;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.dataengine.MapDataEngine;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.util.BMEventBus;

public class HotLayerAction implements Stateful, BMEventBus.OnEvent {

    /**
     * Static, so every instance shares it: an instance created after the layer was shown still
     * treats it as shown.
     */
    private static boolean isHotMapShown = false;

    private MapController mapController;

    @Override
    public void onStateCreate() {
        mapController = MapViewFactory.getInstance().getMapView().getController();
        BMEventBus.getInstance().regist(this, MapAnimationFinishEvent.class, HotLayerEvent.class);
        updateHotMap();
    }

    @Override
    public void onStateDestroy() {
        BMEventBus.getInstance().unregist(this);
    }

    @Override
    public void onEvent(Object obj) {
        if (obj instanceof MapAnimationFinishEvent) {
            onEventMainThread((MapAnimationFinishEvent) obj);
        } else if (obj instanceof HotLayerEvent) {
            onEventMainThread((HotLayerEvent) obj);
        }

    }

    private void onEventMainThread(HotLayerEvent event) {
        GlobalConfig globalConfig = GlobalConfig.getInstance();
        // Turning the layer off only stores the setting and hides it; turning it on also stores
        // false through setHotMapLayerNewOnOff.
        if (!event.isShow) {
            globalConfig.setHotMapLayerOnOff(false);
            hideHotMap();
        } else {
            globalConfig.setHotMapLayerNewOnOff(false);
            globalConfig.setHotMapLayerOnOff(true);
            showHotMap();
        }
    }

    private void onEventMainThread(MapAnimationFinishEvent event) {
        updateHotMap();
    }

    /**
     * Acts only while the setting is on: with no heat map data the layer is hidden, with data it
     * is shown. When the setting is off nothing changes here, and switching off is done only
     * through HotLayerEvent.
     */
    private void updateHotMap() {
        boolean hasHotMap = MapDataEngine.getInstance().getHotMapCityInfo();
        if (!hasHotMap && GlobalConfig.getInstance().isHotMapLayerOn()) {
            hideHotMap();
        } else if (hasHotMap && GlobalConfig.getInstance().isHotMapLayerOn()) {
            showHotMap();
        }
    }

    private void showHotMap() {
        if (mapController.getBaseMap() != null) {
            // The show call is skipped when the flag already says shown; the flag changes only
            // when a base map exists.
            if (!isHotMapShown) {
                mapController.getBaseMap().ShowHotMap(true, MapController.HeatMapType.CITY.getId());
            }
            isHotMapShown = true;
        }
    }

    private void hideHotMap() {
        if (mapController != null && mapController.getBaseMap() != null) {
            if (isHotMapShown) {
                mapController.getBaseMap().ShowHotMap(false, MapController.HeatMapType.CITY.getId());
            }
            isHotMapShown = false;
        }
    }
}
