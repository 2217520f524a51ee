/*
 * Keeps the favourite-POI layer on the map in line with a global on/off setting. onStateCreate
 * takes the map view, registers for FavLayerEvent and, on the map view's single-thread pool,
 * refreshes the travel assistant overlay and applies the stored setting. Each later event stores
 * the new setting and applies it on the same pool, so updates run one at a time in submission
 * order. Showing or hiding only changes the favourites overlay when it exists and is currently
 * shown.
 */
package com.baidu.mapframework.common.mapview.action;

import com.baidu.baidumaps.bubble.MyMapController;
import com.baidu.baidumaps.ugc.travelassistant.overlay.TravelAssistantMapController;
import com.baidu.mapframework.common.beans.map.FavLayerEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.favorite.FavoritePois;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.map.InnerOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MyMapOverlay;
import com.baidu.platform.comapi.map.TravelAssistantMapOverlay;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONArray;

public class FavouriteLayerAction implements Stateful, BMEventBus.OnEvent {

    private MapGLSurfaceView mapView = null;

    @Override
    public void onStateCreate() {
        mapView = MapViewFactory.getInstance().getMapView();
        // Registration comes after mapView is assigned, so event handling always has a map view to
        // submit work to.
        BMEventBus.getInstance().regist(this, FavLayerEvent.class);
        mapView.getSingleThreadPool().submit(new Runnable() {

            @Override
            public void run() {
                refreshTravelLayer();
                if (GlobalConfig.getInstance().isFavouriteLayerOn()) {
                    showFavLayer();
                } else {
                    hideFavLayer();
                }
            }
        });
    }

    @Override
    public void onStateDestroy() {
        BMEventBus.getInstance().unregist(this);
    }

    @Override
    public void onEvent(Object obj) {
        if (obj instanceof FavLayerEvent) {
            onEventMainThread((FavLayerEvent) obj);
        }
    }

    private void onEventMainThread(final FavLayerEvent event) {

        mapView.getSingleThreadPool().submit(new Runnable() {

            @Override
            public void run() {
                GlobalConfig globalConfig = GlobalConfig.getInstance();
                // The setting is saved before the overlay changes, so the next onStateCreate
                // applies the same choice.
                if (!event.isShow) {
                    globalConfig.setFavouriteLayerOnOff(false);
                    hideFavLayer();
                } else {
                    globalConfig.setFavouriteLayerOnOff(true);
                    showFavLayer();
                }
            }
        });

    }

    private void showFavLayer() {
        updateFavLayer(true);
    }

    private void refreshTravelLayer() {
        refreshTravelAssistantOverlay();
    }

    private void refreshTravelAssistantOverlay() {
        InnerOverlay favTrackOverlay = (InnerOverlay) mapView.getOverlay(TravelAssistantMapOverlay.class);
        // The travel overlay is refreshed only when it exists and is currently shown.
        if (favTrackOverlay != null && favTrackOverlay.IsOverlayShow()) {
            TravelAssistantMapController.getInstance().refreshOverlay();
        }
    }

    private void hideFavLayer() {
        updateFavLayer(false);
    }

    /**
     * When showing with at least one favourite, the full favourites array is passed; with no
     * favourites, or when hiding, null is passed. The first argument is always true and the second
     * is the show flag.
     */
    private void updateFavLayer(boolean shouldShow) {
        InnerOverlay favPoiOverlay = (InnerOverlay) mapView.getOverlay(MyMapOverlay.class);
        if (favPoiOverlay != null && favPoiOverlay.IsOverlayShow()) {
            JSONArray favPois;
            if (shouldShow) {
                favPois = FavoritePois.getPoiInstance().getAllFavInfo();
                LogUtil2.debug("DevLog", "updateLayer");
                if (favPois != null && favPois.length() > 0) {
                    MyMapController.getInstance().refreshOverlayWithFav(true, shouldShow, favPois);
                } else {
                    MyMapController.getInstance().refreshOverlayWithFav(true, shouldShow, null);
                }
            } else {
                MyMapController.getInstance().refreshOverlayWithFav(true, shouldShow, null);
            }
        }

    }

}
