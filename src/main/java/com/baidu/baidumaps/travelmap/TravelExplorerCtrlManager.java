/*
 * Controls when the travel explorer control layout is visible and fills it with menus from
 * TravelExplorerConfig. Travel layer, city info and bar-hidden events refresh it. A city whose
 * config is not loaded gets a request, and the load callback checks visibility again. Every show
 * or hide is reported to an optional CtrlLayoutListener before the layout's visibility changes.
 * Handlers do nothing until setCtrlLayout supplies a layout. This class keeps its own
 * loadedCityCode and layer flag, separate from the button manager's fields of the same names.
 */
package com.baidu.baidumaps.travelmap;

import android.view.View;

import com.baidu.baidumaps.common.event.CityInfoEvent;
import com.baidu.baidumaps.common.widget.TravelExplorerCtrlLayout;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.mapframework.common.beans.TravelLayerButtonEvent;
import com.baidu.mapframework.common.beans.map.TravelLayerEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.action.BMBarManager;
import com.baidu.platform.comapi.map.BMBarHiddeEvent;
import com.baidu.platform.comapi.util.BMEventBus;

public class TravelExplorerCtrlManager implements BMEventBus.OnEvent {

    /**
     * City code returned by this manager's last config request; 0 means none, so the next
     * qualifying refresh requests again.
     */
    public static int loadedCityCode = 0;
    private boolean travelLayerOn = false;
    private TravelExplorerConfig.LoadListener cityChangeListener = new TravelExplorerConfig.LoadListener() {
        @Override
        public void onLoaded() {
            updateCtrlLayoutVisibility();
        }
    };
    private TravelExplorerCtrlLayout ctrlLayout;
    private TravelExplorerCtrlManager.CtrlLayoutListener ctrlLayoutListener;
    /**
     * Set on each check that passes: true when the layout qualifies with the layer switch off,
     * meaning the supported city alone qualified it; false when the layer is on.
     */
    public static boolean isCtrlLayerAutoShow = false;

    private TravelExplorerCtrlManager() {}
    private static final class ManagerHolder {
        private static final TravelExplorerCtrlManager INSTANCE = new TravelExplorerCtrlManager();
    }

    public void setCtrlLayoutListener(CtrlLayoutListener listener) {
        this.ctrlLayoutListener = listener;
    }

    public static TravelExplorerCtrlManager getInstance() {
        return ManagerHolder.INSTANCE;
    }

    public void registerEvents() {
        BMEventBus.getInstance().regist(this, TravelLayerEvent.class,
                TravelLayerButtonEvent.class,
                CityInfoEvent.class,
                BMBarHiddeEvent.class);

    }

    /**
     * The layout and listener stay set here; clearCtrlLayoutListener and setCtrlLayout release
     * them.
     */
    public void unregisterEvents() {
        BMEventBus.getInstance().unregist(this);
    }

    public void clearCtrlLayoutListener() {
        this.ctrlLayoutListener = null;
    }

    public void setCtrlLayout(TravelExplorerCtrlLayout layout) {
        ctrlLayout = layout;
    }

    public void loadLayerConfig() {
        travelLayerOn = GlobalConfig.getInstance().isTravelMapLayerOn();
        refreshCtrlLayout();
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
        }
    }

    private void onEventMainThread(TravelLayerEvent event) {
        if (ctrlLayout == null) {
            return;
        }
        // Only a real change in the layer state refreshes the layout.
        if (travelLayerOn != event.isShow) {
            travelLayerOn = event.isShow;
        } else {
            return;
        }
        refreshCtrlLayout();
    }

    private void onEventMainThread(TravelLayerButtonEvent event) {
        if (ctrlLayout == null) {
            return;
        }

        if (travelLayerOn != event.isChecked()) {
            travelLayerOn = event.isChecked();
        } else {
            return;
        }

        refreshCtrlLayout();
        // event 是粘性事件，需要主动移除
        BMEventBus.getInstance().removeStickyEvent(TravelLayerButtonEvent.class);
    }

    private void onEventMainThread(CityInfoEvent event) {
        if (ctrlLayout == null) {
            return;
        }

        refreshCtrlLayout();
    }

    private void onEventMainThread(BMBarHiddeEvent event) {
        if (ctrlLayout == null) {
            return;
        }

        updateCtrlLayoutVisibility();
        BMBarManager.getInstance().setShow(false);
    }

    private void updateCtrlLayoutVisibility() {
        if (ctrlLayout != null) {

            // An open bar hides the layout before any other check.
            if (BMBarManager.getInstance().isBarShow()) {
                setCtrlLayoutVisibility(View.GONE);
                return;
            }

            int roamingCityCode = GlobalConfig.getInstance().getRoamCityId();
            int roamingCityType = GlobalConfig.getInstance().getRoamCityType();
            double centerX = MapInfoProvider.getMapInfo().getMapCenter().getLongitude();
            double centerY = MapInfoProvider.getMapInfo().getMapCenter().getLatitude();

            if (roamingCityType >= 3
                    && (PoiComponentDispatcher.getInstance().isSupportedCity(centerX, centerY, roamingCityCode) || travelLayerOn)
                    && TravelExplorerConfig.getInstance().hasMenus()) {

                if (!travelLayerOn) {
                    isCtrlLayerAutoShow = true;
                } else {
                    isCtrlLayerAutoShow = false;
                }

                // Menus are set and the top menu is built only while the layout is not visible. A
                // second CityInfoEvent for the same city therefore leaves the shown menus
                // unchanged.
                if (ctrlLayout != null && ctrlLayout.getVisibility() != View.VISIBLE) {
                    ctrlLayout.setData(TravelExplorerConfig.getInstance().getMenus());
                    ctrlLayout.buildTopMenu();
                    setCtrlLayoutVisibility(View.VISIBLE);
                }

            } else {
                setCtrlLayoutVisibility(View.GONE);
            }

        }
    }

    /**
     * Stricter than the layout's own test, because the layer switch does not count here. Its
     * result is passed to ctrlLayoutShow. Example: with the layer on in an unsupported city, the
     * layout shows but this reports false.
     */
    public static boolean isRoamingCityActive() {
        int roamingCityCode = GlobalConfig.getInstance().getRoamCityId();
        int roamingCityType = GlobalConfig.getInstance().getRoamCityType();
        double centerX = MapInfoProvider.getMapInfo().getMapCenter().getLongitude();
        double centerY = MapInfoProvider.getMapInfo().getMapCenter().getLatitude();
        return roamingCityType >= 3
                && PoiComponentDispatcher.getInstance().isSupportedCity(centerX, centerY, roamingCityCode)
                && TravelExplorerConfig.getInstance().hasMenus();
    }

    private void setCtrlLayoutVisibility(int visibility) {
        if (ctrlLayout != null) {
            // Listener callbacks fire on every call, before the visibility change, even when the
            // layout already has that visibility.
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                if (ctrlLayoutListener != null) {
                    ctrlLayoutListener.ctrlLayoutDismiss();
                }
            } else if (visibility == View.VISIBLE) {
                if (ctrlLayoutListener != null) {
                    ctrlLayoutListener.ctrlLayoutShow(isRoamingCityActive());
                }
            }
            ctrlLayout.setVisibility(visibility);
        }
    }

    private void refreshCtrlLayout() {
        int roamingCityCode = GlobalConfig.getInstance().getRoamCityId();
        int roamingCityType = GlobalConfig.getInstance().getRoamCityType();
        double centerX = MapInfoProvider.getMapInfo().getMapCenter().getLongitude();
        double centerY = MapInfoProvider.getMapInfo().getMapCenter().getLatitude();

        // Requires a positive city code, a type of 3 or more, and either the layer on or a
        // supported city. Otherwise the shared config is cleared and the code is reset to 0.
        if (roamingCityCode > 0
                && (travelLayerOn || PoiComponentDispatcher.getInstance().isSupportedCity(centerX, centerY, roamingCityCode))
                && roamingCityType >= 3) {

            if (loadedCityCode == roamingCityCode) {
                updateCtrlLayoutVisibility();
            } else {
                // The layout stays hidden until the config load callback runs
                // updateCtrlLayoutVisibility.
                setCtrlLayoutVisibility(View.GONE);
                loadedCityCode = TravelExplorerConfig.getInstance().requestConfig(cityChangeListener);
            }

        } else {
            TravelExplorerConfig.getInstance().clear();
            setCtrlLayoutVisibility(View.GONE);
            // With the code reset to 0, returning to the same city requests its config again.
            loadedCityCode = 0;
        }
    }

    /**
     * Told when the layout is shown, along with isRoamingCityActive's result, and when it is
     * hidden.
     */
    public interface CtrlLayoutListener {
        void ctrlLayoutShow(boolean isRoamingCity);

        void ctrlLayoutDismiss();
    }
}
