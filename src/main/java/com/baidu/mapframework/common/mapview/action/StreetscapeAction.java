/*
 * Controls the map button that switches street panorama mode on and off, keeping the button icon,
 * its accessibility text and the map view in step. The constructor wires the click handler.
 * onStateCreate fetches the shared map view, registers for three bus event types and forces street
 * mode off; onStateDestroy unregisters. streetBtnEnabled gates the click and all event handlers,
 * and refreshStreetButton decides whether the button is shown. setStreetRoad does the map-side
 * switch and attaches or detaches the street data listener, while the GlobalConfig flag holds the
 * chosen state that drives the icon and description.
 */
package com.baidu.mapframework.common.mapview.action;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.travelassistant.entry.TripBubblePresenter;
import com.baidu.mapframework.common.beans.SmallStreetImageClearEvent;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.streetscape.StreetBubbleClickEvent;
import com.baidu.mapframework.common.streetscape.StreetDataEngineListener;
import com.baidu.mapframework.common.streetscape.StreetNoDataEvent;
import com.baidu.mapframework.common.streetscape.CloudConfigManager;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.MapViewLogStaticstics;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.dataengine.MapDataEngine;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.NetworkUtil;

public class StreetscapeAction implements Stateful, BMEventBus.OnEvent {

    /**
     * Shared config singleton; its street-road flag is the state the button shows and the one
     * refreshStreetButton reapplies to the map.
     */
    private GlobalConfig globalConfig;
    /**
     * Gates clicks and every event handler; false until enableStreetBtn, and refreshStreetButton
     * sets it back to false whenever street data or the cloud switch is missing.
     */
    private boolean streetBtnEnabled;
    private SimpleMapLayout mapLayout;

    /**
     * Set only through setActivity and may stay null; the no-data toast is then skipped and
     * setStreetRoad's network check receives null.
     */
    private Activity activity;
    private ImageButton streetButton;

    /**
     * Fetched in onStateCreate, or lazily in setStreetRoad if still null.
     */
    private MapGLSurfaceView mapView;

    public StreetscapeAction(View parent) {
        streetButton = (ImageButton) parent.findViewById(R.id.map_street);
        streetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStreetButtonClick(v);
            }
        });
        // The parent must be a SimpleMapLayout or this cast throws; it supplies the page tag for
        // the click logs.
        mapLayout = (SimpleMapLayout) parent;

        globalConfig = GlobalConfig.getInstance();
        streetBtnEnabled = false;
        // Accessibility text follows the stored flag even before the button is enabled.
        updateStreetButtonDesc();
    }

    /**
     * Reads the GlobalConfig flag, not the map view, so the text shows the chosen state rather
     * than what the map currently renders.
     */
    private void updateStreetButtonDesc() {
        boolean streetRoadTobe = globalConfig.isStreetRoad();
        if (streetRoadTobe) {
            streetButton.setContentDescription("全景开关，全景已打开");
        } else {
            streetButton.setContentDescription("全景开关，全景已关闭");
        }
    }

    /**
     * Flips the stored state; icon and config change only when setStreetRoad succeeds. Example:
     * stored false, tap with no network, setStreetRoad returns false, so the icon stays hidden and
     * the flag stays false; only the description is refreshed.
     */
    private void onStreetButtonClick(View view) {
        if (streetBtnEnabled) {
            ControlLogStatistics.getInstance().addLog(mapLayout.getPageTag() + ".streeScape");
            MapViewLogStaticstics.getInstance().restart(mapLayout.getPageTag());
            boolean streetRoadTobe;
            if (!globalConfig.isStreetRoad()) {
                streetRoadTobe = true;
            } else {
                streetRoadTobe = false;
            }
            boolean ret = setStreetRoad(streetRoadTobe);
            if (ret) {
                if (streetRoadTobe) {
                    streetButton.setImageResource(R.drawable.bmskin_main_map_icon_streetscape_selected);
                    globalConfig.setStreetRoad(true);
                    // Entering street mode also collapses the trip assistant bubble.
                    TripBubblePresenter.getInstance().collapseBubble();
                } else {
                    streetButton.setImageResource(R.drawable.bmskin_main_map_icon_streetscape_hide);
                    globalConfig.setStreetRoad(false);
                }
                globalConfig.setStreetRoad(streetRoadTobe);
                // Posted after every successful toggle, in either direction.
                BMEventBus.getInstance().post(new SmallStreetImageClearEvent());
            }
            updateStreetButtonDesc();
        }
    }

    @Override
    public void onStateCreate() {
        mapView = MapViewFactory.getInstance().getMapView();
        // Registers for exactly the three types that onEvent dispatches.
        BMEventBus.getInstance().registSticky(this, MapAnimationFinishEvent.class,
                StreetBubbleClickEvent.class, StreetNoDataEvent.class);
        // The map starts with street mode off whatever the stored flag says; refreshStreetButton
        // reapplies the flag once the button is enabled.
        mapView.setStreetRoad(false);
    }

    @Override
    public void onStateDestroy() {
        BMEventBus.getInstance().unregist(this);
    }

    void onEventMainThread(StreetBubbleClickEvent event) {
        if (streetBtnEnabled) {
            // The same event.data builds both a Bundle and a ComBaseParams; either may be null,
            // each gets the source tag only when non-null, and both are handed to openStreetscape.
            Bundle bundle = CloudConfigManager.getInstance().createBundle(event.data);
            ComBaseParams parameters = buildBubbleParams(event.data);
            ControlLogStatistics.getInstance().addLog("map_streetscape_street_bubble_click");
            if (null != bundle)
                bundle.putString("from_source", "map");
            if (null != parameters)
                parameters.putBaseParameter("from_source", "map");
            CloudConfigManager.getInstance().openStreetscape(bundle, parameters);
        }
    }

    private ComBaseParams buildBubbleParams(String mData) {
        ComBaseParams parameters = new ComBaseParams();
        ComBaseParams param = CloudConfigManager.getInstance().fillParams(parameters, mData);
        return param;
    }

    /**
     * Dispatches by runtime type to the overloaded handlers; other types are ignored.
     */
    @Override
    public void onEvent(final Object obj) {
        if (obj instanceof MapAnimationFinishEvent) {
            onEventMainThread((MapAnimationFinishEvent) obj);
        } else if (obj instanceof StreetBubbleClickEvent) {
            onEventMainThread((StreetBubbleClickEvent) obj);
        } else if (obj instanceof StreetNoDataEvent) {
            onEventMainThread((StreetNoDataEvent) obj);
        }
    }

    /**
     * Re-checks street data after each map animation, which may hide the button and switch street
     * mode off.
     */
    void onEventMainThread(MapAnimationFinishEvent event) {
        if (streetBtnEnabled) {
            refreshStreetButton();
        }
    }

    void onEventMainThread(StreetNoDataEvent event) {
        if (streetBtnEnabled) {
            // The toast appears only when data is absent and an activity is set, centred and
            // shifted 40 px down.
            if (!event.hasData) {
                if (null != activity) {
                    Toast toast = Toast.makeText(activity, R.string.main_map_streetscape_location_no_data, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 40);
                    toast.show();
                }
            }
        }
    }

    /**
     * Does not guarantee the button ends up enabled: refreshStreetButton resets the flag to false
     * if data or the cloud switch is missing.
     */
    public void enableStreetBtn() {
        streetBtnEnabled = true;
        refreshStreetButton();
    }

    public void disableStreetBtn() {
        closeStreetMode();
        updateStreetButtonDesc();
    }

    /**
     * Turns the map off, shows the hidden icon and clears the stored flag, so a later refresh will
     * not turn street mode back on.
     */
    public void closeStreetMode() {
        setStreetRoad(false);
        streetButton.setImageResource(R.drawable.bmskin_main_map_icon_streetscape_hide);
        globalConfig.setStreetRoad(false);
    }

    public boolean isStreetBtnEnabled() {
        return streetBtnEnabled;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns true when no change is needed or the change is made, and false only when switching
     * on fails. Switching on checks the cloud switch, then the network, then city street data;
     * each failure detaches the listener and forces the map off. Example: map already on and
     * enable true, no checks run and the result is true.
     */
    public boolean setStreetRoad(boolean enable) {
        boolean ret = true;

        // Covers calls made before onStateCreate has fetched the map view.
        if (mapView == null) {
            mapView = MapViewFactory.getInstance().getMapView();
        }
        if (mapView.isStreetRoad() != enable) {
            if (!enable) {
                unregisterStreetListener();
            } else {
                boolean globalSwitch = CloudConfigManager.getInstance().isStreetscapeEnabled();
                if (!globalSwitch) {
                    unregisterStreetListener();
                    ret = false;
                } else if (!NetworkUtil.isNetworkAvailable(activity)) {
                    MToast.show(activity, "网络未连接，请检查网络设置后重试");
                    unregisterStreetListener();
                    ret = false;
                } else {
                    boolean hasData = MapDataEngine.getInstance().getStreetCityInfo();
                    if (hasData) {
                        registerStreetListener();
                    } else {
                        unregisterStreetListener();
                        ret = false;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Detaching the listener and clearing the map flag always happen together; the map view is
     * looked up again through the factory rather than the field.
     */
    private void unregisterStreetListener() {
        MapDataEngine.getInstance().removeDataEngineListener(StreetDataEngineListener.getInstance());
        MapViewFactory.getInstance().getMapView().setStreetRoad(false);
    }

    /**
     * Counterpart of unregisterStreetListener: attaching the listener and setting the map flag
     * happen together.
     */
    private void registerStreetListener() {
        MapDataEngine.getInstance().registDataEngineListener(StreetDataEngineListener.getInstance());
        MapViewFactory.getInstance().getMapView().setStreetRoad(true);
    }

    /**
     * Shows the button only when street data, streetBtnEnabled and the cloud switch all hold, then
     * reapplies the stored flag to both icon and map. Otherwise it hides the button, switches the
     * map off and clears streetBtnEnabled, so enableStreetBtn must run again before clicks work.
     */
    private void refreshStreetButton() {
        boolean hasStreetscape = MapDataEngine.getInstance().getStreetCityInfo();
        boolean cloudEnabled = CloudConfigManager.getInstance().isStreetscapeEnabled();

        if (hasStreetscape && streetBtnEnabled && cloudEnabled) {
            streetButton.setVisibility(View.VISIBLE);
            boolean isStreetRoad = globalConfig.isStreetRoad();
            if (isStreetRoad) {
                streetButton.setImageResource(R.drawable.bmskin_main_map_icon_streetscape_selected);
            } else {
                streetButton.setImageResource(R.drawable.bmskin_main_map_icon_streetscape_hide);
            }
            setStreetRoad(isStreetRoad);
            streetBtnEnabled = true;
        } else {
            streetButton.setVisibility(View.GONE);
            setStreetRoad(false);
            streetBtnEnabled = false;
        }
        updateStreetButtonDesc();
    }
}
