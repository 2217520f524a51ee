/*
 * Drives the travel-assistant overlay on the shared map view through one lazily created instance
 * whose state-changing methods lock on that instance. setOverlayVisible stores the wanted
 * visibility and applies it at once, while refreshOverlay re-reads cached dynamic map data, feeds
 * it to applyResult and then lets the stored flag settle visibility. The overlay is looked up
 * afresh on each call, and nothing is done to it when none is attached.
 */
package com.baidu.baidumaps.ugc.travelassistant.overlay;

import com.baidu.baidumaps.ugc.travelassistant.cache.TaDataManager;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.TravelAssistantMapOverlay;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelAssistantMapController {
    private static final String TAG = "BMTAMapController";
    private static final int DEFAULT_SCENE = 4;
    /**
     * Kept even when no overlay exists yet, so a later refreshOverlay still honours it.
     */
    private boolean overlayVisible = true;

    /**
     * The instance is built on the first getInstance call, and JVM class initialisation makes that
     * creation happen once.
     */
    private static final class SingletonHolder {
        private static final TravelAssistantMapController INSTANCE = new TravelAssistantMapController();
    }

    public static TravelAssistantMapController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public synchronized void setOverlayVisible(boolean show) {
        overlayVisible = show;
        TravelAssistantMapOverlay mypoiDynamicMapOverlay = MapViewFactory.getInstance().getMapView().getOverlay(TravelAssistantMapOverlay.class);
        if (mypoiDynamicMapOverlay != null) {
            mypoiDynamicMapOverlay.SetOverlayShow(show);
        }
    }

    public synchronized void refreshOverlay() {
        TravelAssistantMapOverlay mypoiDynamicMapOverlay = MapViewFactory.getInstance().getMapView().getOverlay(TravelAssistantMapOverlay.class);
        if (mypoiDynamicMapOverlay == null) {
            return;
        }
        // Logged-out users get the overlay hidden; when logged in but the cache holds no data, the
        // overlay is left as it was.
        if (!AccountManager2.getInstance().isLogin()) {
            mypoiDynamicMapOverlay.SetOverlayShow(false);
        } else {
            if (TaDataManager.getInstance().getDynamicMapData2() != null) {
                applyResult(TaDataManager.getInstance().getDynamicMapData2());

                // applyResult has just forced the overlay visible, so this branch re-applies the
                // stored flag and may hide it again.
                if (overlayVisible) {
                    mypoiDynamicMapOverlay.SetOverlayShow(true);
                    mypoiDynamicMapOverlay.UpdateOverlay();
                } else {
                    mypoiDynamicMapOverlay.SetOverlayShow(false);
                }
            }
        }
    }

    public synchronized void applyResult(byte[] result) {
        if (result == null) {
            return;
        }
        TravelAssistantMapOverlay mypoiDynamicMapOverlay = MapViewFactory.getInstance().getMapView().getOverlay(TravelAssistantMapOverlay.class);
        if (mypoiDynamicMapOverlay != null) {
            mypoiDynamicMapOverlay.setData(buildSceneParams());
            mypoiDynamicMapOverlay.setExtData(result);
            mypoiDynamicMapOverlay.SetOverlayShow(true);
            mypoiDynamicMapOverlay.UpdateOverlay();
        }
    }

    public String buildSceneParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("scene", DEFAULT_SCENE);
            jsonObject.put("rs_add", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
