/*
 * Holds two bar texts, one for the user's located city and one for a roaming city. Each time
 * either text is set, it pushes the text that applies to a single listener. The choice compares
 * the last located city code with the roaming city id from GlobalConfig.
 */
package com.baidu.baidumaps.nearby.bar.model;

import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.location.LocationManager;

public class BarTextManager {

    public interface TextListener {
        void onTextChanged(String text);
    }

    private TextListener listener;
    private String locatedBarText;
    private String roamingBarText;

    private static class SingletonHolder {
        private static final BarTextManager INSTANCE = new BarTextManager();
    }

    public static BarTextManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setListener(TextListener listener) {
        this.listener = listener;
    }

    /**
     * The text is stored even when there is no listener, but nothing is delivered then, and
     * setting a listener later does not replay it.
     */
    public void setLocatedBarText(String actBarText) {
        this.locatedBarText = actBarText;
        refresh();
    }

    public void setRoamingBarText(String actBarText) {
        this.roamingBarText = actBarText;
        refresh();
    }

    private void refresh() {
        if (listener != null) {
            int currentCityId = GlobalConfig.getInstance().getLastLocationCityCode();
            int roamCityId = GlobalConfig.getInstance().getRoamCityId();
            // A roaming id of 0 counts as not roaming, so the located text is sent. With located
            // city 131 and roaming city 289, the roaming text is sent.
            if (currentCityId == roamCityId || roamCityId == 0) {
                listener.onTextChanged(locatedBarText);
            } else {
                listener.onTextChanged(roamingBarText);
            }
        }
    }

    private boolean isLocationInRegion() {
        boolean isInRegion = false;
        if (LocationManager.getInstance().isLocationValid()) {
            LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
            isInRegion = PoiComponentDispatcher.getInstance().isCityAvailableAtLocation(loc.longitude, loc.longitude);
        }
        return isInRegion;
    }

    /**
     * Returns the stored roaming text whether or not it is the one currently shown.
     */
    public String getRoamingBarText() {
        return roamingBarText;
    }

}
