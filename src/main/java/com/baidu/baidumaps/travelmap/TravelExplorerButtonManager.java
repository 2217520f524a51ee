/*
 * Decides whether the travel explorer button on the map is visible, reacting to travel layer, city
 * info and bar events from BMEventBus. refreshState checks the roaming city. When that city's
 * explorer config is not loaded, it hides the button and requests the config from
 * TravelExplorerConfig, whose load callback runs updateButtonState. updateButtonState applies the
 * final test: bar hidden, no city tip, supported city or layer on, and menus present.
 * setButtonVisibility ties the button to TravelBubbleTipManager, asking for a bubble when the
 * button appears and hiding the bubble when it goes.
 */
package com.baidu.baidumaps.travelmap;

import android.view.View;
import android.widget.ImageButton;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.event.CityInfoEvent;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.TravelLayerButtonEvent;
import com.baidu.mapframework.common.beans.map.TravelLayerEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.action.BMBarManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.map.BMBarHiddeEvent;
import com.baidu.platform.comapi.map.BMBarShowEvent;
import com.baidu.platform.comapi.util.BMEventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelExplorerButtonManager implements BMEventBus.OnEvent {

    /**
     * City code returned by the last config request; 0 means none, which forces a new request the
     * next time a city qualifies.
     */
    public static int loadedCityCode = 0;
    private DefaultMapLayout mapLayout;
    private ImageButton travelExplorerButton;
    private boolean travelLayerOn = false;
    /**
     * One-shot log flag, set by a click or a new city load and cleared after one successful log. A
     * shown button is therefore logged once per load, not on every visibility check.
     */
    private boolean pendingDiscoverLog = false;
    private TravelExplorerConfig.LoadListener cityChangeListener = new TravelExplorerConfig.LoadListener() {
        @Override
        public void onLoaded() {
            updateButtonState();
        }
    };

    private TravelExplorerButtonManager() {}
    private static final class ButtonManagerHolder {
        private static final TravelExplorerButtonManager INSTANCE = new TravelExplorerButtonManager();
    }

    public static TravelExplorerButtonManager getInstance() {
        return ButtonManagerHolder.INSTANCE;
    }

    public void registerEvents() {
        BMEventBus.getInstance().regist(this, TravelLayerEvent.class,
                TravelLayerButtonEvent.class,
                CityInfoEvent.class,
                BMBarHiddeEvent.class,
                BMBarShowEvent.class);

    }

    public void unregisterEvents() {
        // With the views cleared, every event handler returns early until bindView runs again.
        travelExplorerButton = null;
        mapLayout = null;
        BMEventBus.getInstance().unregist(this);
    }

    public void bindView(View parent) {
        // The parent must be a DefaultMapLayout, or this cast throws ClassCastException.
        mapLayout = (DefaultMapLayout) parent;
        travelExplorerButton = (ImageButton) parent.findViewById(R.id.map_travel_explorer);
        travelExplorerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag here means every click is logged, even after the show log has
                // already cleared it.
                pendingDiscoverLog = true;
                logDiscoverClick("BaseMapPG.travelDiscoverClick");
                TravelBubbleTipManager.getInstance().hideBubble();
                TaskManagerFactory.getTaskManager().navigateTo(v.getContext(), TravelExplorerPage.class.getName());
            }
        });
    }

    public void loadLayerConfig() {
        // Reads the saved layer switch, then runs the full refresh, which may start a config
        // request.
        travelLayerOn = GlobalConfig.getInstance().isTravelMapLayerOn();
        refreshState();
    }

    public void hideButton() {
        setButtonVisibility(View.GONE);
    }

    @Override
    public void onEvent(Object obj) {
        if (obj instanceof TravelLayerEvent) {
            onEventMainThread((TravelLayerEvent) obj);
        } else if (obj instanceof TravelLayerButtonEvent) {
            onEventMainThread((TravelLayerButtonEvent) obj);
        } else if (obj instanceof CityInfoEvent) {
            onEventMainThread((CityInfoEvent) obj);
        } else if (obj instanceof BMBarHiddeEvent) {
            onEventMainThread((BMBarHiddeEvent) obj);
        } else if (obj instanceof BMBarShowEvent) {
            onEventMainThread((BMBarShowEvent) obj);
        }
    }

    private void onEventMainThread(TravelLayerEvent event) {
        if (travelExplorerButton == null) {
            return;
        }
        // Only a real change in the layer state causes a refresh; repeated events with the same
        // value are ignored.
        if (travelLayerOn != event.isShow) {
            travelLayerOn = event.isShow;
        } else {
            return;
        }
        refreshState();
    }

    private void onEventMainThread(TravelLayerButtonEvent event) {
        if (travelExplorerButton == null) {
            return;
        }

        if (travelLayerOn != event.isChecked()) {
            travelLayerOn = event.isChecked();
        } else {
            return;
        }

        refreshState();
        // event 是粘性事件，需要主动移除
        BMEventBus.getInstance().removeStickyEvent(TravelLayerButtonEvent.class);
    }

    private void onEventMainThread(CityInfoEvent event) {
        if (travelExplorerButton == null) {
            return;
        }

        refreshState();
    }

    private void onEventMainThread(BMBarHiddeEvent event) {
        if (travelExplorerButton == null) {
            return;
        }

        updateButtonState();
        BMBarManager.getInstance().setShow(false);
    }

    private void onEventMainThread(BMBarShowEvent event) {
        if (travelExplorerButton == null) {
            return;
        }

        updateButtonState();
    }

    private void updateButtonState() {
        if (travelExplorerButton != null) {

            // An open bar hides the button before anything else is checked.
            if (BMBarManager.getInstance().isBarShow()) {
                setButtonVisibility(View.GONE);
                return;
            }
            // 地图上方已有城市探索提示浮层时不做处理
            if (hasCityExplorTip()) {
                return;
            }

            int roamingCityCode = GlobalConfig.getInstance().getRoamCityId();
            int roamingCityType = GlobalConfig.getInstance().getRoamCityType();
            double centerX = MapInfoProvider.getMapInfo().getMapCenter().getLongitude();
            double centerY = MapInfoProvider.getMapInfo().getMapCenter().getLatitude();

            // Example: roaming type 3 in an unsupported city with the layer on still shows the
            // button if the loaded config has menus; type 2 never shows it.
            if (roamingCityType >= 3
                    && (PoiComponentDispatcher.getInstance().isSupportedCity(centerX, centerY, roamingCityCode) || travelLayerOn)
                    && TravelExplorerConfig.getInstance().hasMenus()) {
                setButtonVisibility(View.VISIBLE);
                // Logs only while pendingDiscoverLog is set, so repeated refreshes of a visible
                // button log once.
                logDiscoverClick("BaseMapPG.travelDiscoverShow");
            } else {
                setButtonVisibility(View.GONE);
            }
        }
    }

    private void setButtonVisibility(int visibility) {
        if (travelExplorerButton != null) {
            // Acting only on a change stops repeated calls from asking for bubbles again or hiding
            // one that is showing.
            if (travelExplorerButton.getVisibility() != visibility) {
                if (visibility == View.VISIBLE) {
                    // The bubble is requested as the button turns visible; the bubble manager's
                    // own cooldown decides whether anything appears.
                    TravelBubbleTipManager.getInstance().requestBubbleForCity();
                } else {
                    TravelBubbleTipManager.getInstance().hideBubble();
                }
                travelExplorerButton.setVisibility(visibility);
            }
        }
    }

    private void refreshState() {
        int roamingCityCode = GlobalConfig.getInstance().getRoamCityId();
        int roamingCityType = GlobalConfig.getInstance().getRoamCityType();
        double centerX = MapInfoProvider.getMapInfo().getMapCenter().getLongitude();
        double centerY = MapInfoProvider.getMapInfo().getMapCenter().getLatitude();

        // Requires a positive city code, a type of 3 or more, and either the layer on or a
        // supported city. Otherwise the config is cleared and the code is reset to 0.
        if (roamingCityCode > 0
                && (travelLayerOn || PoiComponentDispatcher.getInstance().isSupportedCity(centerX, centerY, roamingCityCode))
                && roamingCityType >= 3) {

            // When this city's config is already loaded, no request is made and only visibility is
            // checked again.
            if (loadedCityCode == roamingCityCode) {
                updateButtonState();
            } else {
                // The button stays hidden until the config load callback runs updateButtonState.
                setButtonVisibility(View.GONE);
                loadedCityCode = TravelExplorerConfig.getInstance().requestConfig(cityChangeListener);
                // Arms the show log for the newly requested city.
                pendingDiscoverLog = true;
            }

        } else {
            // Clearing the config and resetting the code to 0 means that returning to a qualifying
            // city requests its config again.
            TravelExplorerConfig.getInstance().clear();
            setButtonVisibility(View.GONE);
            loadedCityCode = 0;
        }
    }

    private void logDiscoverClick(String action) {
        if (pendingDiscoverLog) {
            try {
                JSONObject args = new JSONObject();
                // Log arguments carry the loaded city code under "c".
                args.put("c", loadedCityCode);
                ControlLogStatistics.getInstance().addLogWithArgs(action, args);
                // The flag is cleared only after a successful log; a JSON error leaves it set for
                // the next call.
                pendingDiscoverLog = false;
            } catch (JSONException e) {}
        }
    }

    /**
     * True only when the bound map layout has a visible city explore tip container; false when no
     * layout is bound.
     */
    private boolean hasCityExplorTip() {
        boolean isExist = false;

        if (mapLayout != null) {
            View mapCityExplorTip = mapLayout.findViewById(R.id.city_explor_tip_container);

            if (mapCityExplorTip != null && mapCityExplorTip.getVisibility() == View.VISIBLE) {
                isExist = true;
            }
        }

        return isExist;
    }


}
