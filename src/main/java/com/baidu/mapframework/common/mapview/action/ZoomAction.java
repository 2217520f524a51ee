/*
 * Runs the map's zoom-in and zoom-out buttons and its scale bar, and swaps between the scale bar
 * and the logo. A button click logs a statistic, moves the map zoom one level within its limits
 * and posts a MapZoomClickEvent. Map events received through BMEventBus enable or disable the
 * buttons, recompute the scale bar and restart a 3-second countdown after which the logo fades
 * back in. onStateCreate must run before any click or event, because it assigns mapView.
 * currentZoomLevel caches the last zoom seen, and lastCityId with hdLogoEnabled caches the current
 * city's HD-logo setting.
 */
package com.baidu.mapframework.common.mapview.action;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.util.MapAnimationUtils;
import com.baidu.baidumaps.route.bus.detail.BusDetailPage;
import com.baidu.baidumaps.route.car.result.CarResultScene;
import com.baidu.baidumaps.route.detail.RouteNotifyManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.beans.map.MapInitEvent;
import com.baidu.mapframework.common.beans.map.MapZoomUpdateEvent;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.mapframework.provider.search.controller.IndoorFloorUitls;
import com.baidu.mapframework.scenefw.ScenePage;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.MapViewLogStaticstics;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.Projection;
import com.baidu.platform.comapi.map.event.MapMoveEvent;
import com.baidu.platform.comapi.map.event.MapZoomClickEvent;
import com.baidu.platform.comapi.map.event.MapZoomEvent;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Zoom action which handle zoom in/out.
 * 
 */
public class ZoomAction implements Stateful, BMEventBus.OnEvent {

    /**
     * Application context, used only for the zoom-limit toasts.
     */
    private Context appContext;
    private SimpleMapLayout mapLayout;
    private ImageButton zoomInButton;
    private ImageButton zoomOutButton;
    private TextView scaleBackgroundText;
    private TextView scaleText;
    private TextView scaleDrawable;
    private View scaleContainer;
    private MapViewConfig mapViewConfig;
    private MapGLSurfaceView mapView;
    private ImageView logoView;
    private ImageView hdLogoView;
    /**
     * Decides whether the HD logo is shown along with the normal logo. It starts true and is
     * overwritten by updateCityInfo.
     */
    private boolean hdLogoEnabled = true;
    /**
     * City whose info was last read. Because it starts at 0, a map-center city ID of 0 never
     * triggers a lookup and hdLogoEnabled keeps its current value.
     */
    private int lastCityId = 0;
    private View logoLayout;

    /**
     * Last zoom passed to updateZoomButtons. It stays 0 until the first update, and that 0 is what
     * stops the limit toasts from showing on the first update.
     */
    private float currentZoomLevel;


    private HashMap<String, String> excludedPages = new HashMap<String, String>();

    /**
     * parent must be a SimpleMapLayout that holds every view ID looked up here, or the cast or a
     * later call fails. mapView is not set until onStateCreate.
     */
    public ZoomAction(View parent) {
        appContext = parent.getContext().getApplicationContext();
        mapLayout = (SimpleMapLayout) parent;

        /** Zoom UI **/
        zoomInButton = (ImageButton) parent.findViewById(R.id.zoom_in);
        zoomOutButton = (ImageButton) parent.findViewById(R.id.zoom_out);
        zoomInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomIn(v);
            }
        });
        zoomOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomOut(v);
            }
        });

        /** Scale UI **/
        scaleContainer = parent.findViewById(R.id.map_scale_container);
        scaleText = (TextView) parent.findViewById(R.id.map_scale);
        scaleBackgroundText = (TextView) parent.findViewById(R.id.map_scale_bg);
        scaleDrawable = (TextView) parent.findViewById(R.id.scale_drawable);
        mapViewConfig = MapViewConfig.getInstance();

        // The background copy of the label is painted as a 3-pixel stroke of the same string that
        // scaleText shows, so it outlines that text.
        Paint p = scaleBackgroundText.getPaint();
        p.setStrokeWidth(3);
        p.setStyle(Paint.Style.STROKE);

        logoView = (ImageView) parent.findViewById(R.id.map_iv_logo);
        hdLogoView = (ImageView) parent.findViewById(R.id.map_iv_hd);
        logoLayout = parent.findViewById(R.id.layout_logo);

        if (excludedPages != null) {
            excludedPages.clear();
            excludedPages.put(CarResultScene.class.getName(), "");
        }

    }

    /**
     * Maps the position status to "0", "1" or "2", and any other status to an empty string. It
     * then records the map center in E6 units and the truncated zoom level, and restarts map-view
     * statistics for the page tag.
     */
    private void logZoomAction(String label) {
        String st = "";
        switch (mapViewConfig.getPositionStatus()) {
            case NORMAL:
                st = "0";
                break;
            case FOLLOWING:
                st = "1";
                break;
            case COMPASS:
                st = "2";
                break;
            default:
                break;
        }
        ControlLogStatistics.getInstance().addArg("st", st);
        ControlLogStatistics.getInstance().addArg("cx", mapView.getMapCenter().getLongitudeE6());
        ControlLogStatistics.getInstance().addArg("cy", mapView.getMapCenter().getLatitudeE6());
        ControlLogStatistics.getInstance().addArg("lv", (int) mapView.getZoomLevel());
        ControlLogStatistics.getInstance().addLog(label);

        MapViewLogStaticstics.getInstance().restart(mapLayout.getPageTag());

    }

    /**
     * Zoom in operation.
     *
     */
    private void zoomIn(final View v) {
        float mapZoomLevel = mapView.getZoomLevel();

        // The click is logged before the limit check, so clicks made at the maximum level are
        // still recorded.
        logZoomAction(mapLayout.getPageTag() + ".zoomButton");
        if (mapZoomLevel >= getMaxZoomLevel()) {
            return;
        }
        logoView.setVisibility(View.INVISIBLE);
        hdLogoView.setVisibility(View.INVISIBLE);
        scaleContainer.setVisibility(View.VISIBLE);

        // The fractional part of the level is kept, so 15.5 becomes 16.5.
        ++mapZoomLevel;
        mapView.setZoomLevel(mapZoomLevel);
        BMEventBus.getInstance().post(new MapZoomClickEvent());
    }

    /**
     * Zoom out operation.
     *
     */
    private void zoomOut(final View v) {
        logZoomAction(mapLayout.getPageTag() + ".shrinkButton");
        // Unlike zoomIn, this truncates first, so 15.5 becomes 14. Anything below 5, for example
        // 4.7, truncates to 4 and stops here.
        int mapZoomLevel = (int) mapView.getZoomLevel();
        if (mapZoomLevel <= 4) {
            return;
        }
        logoView.setVisibility(View.GONE);
        hdLogoView.setVisibility(View.GONE);
        scaleContainer.setVisibility(View.VISIBLE);
        --mapZoomLevel;
        mapView.setZoomLevel(mapZoomLevel);
        BMEventBus.getInstance().post(new MapZoomClickEvent());

    }


    /**
     * Returns true only when zoom differs from the cached level; callers use that to skip
     * redundant scale updates. For example, with the cached level at 20 and no indoor floor, a
     * zoom of 21 disables zoom-in, shows the max-level toast and caches 21. A toast appears only
     * when the level lands exactly on the maximum or on 4.
     */
    private boolean updateZoomButtons(float zoom) {
        boolean zoomChanged = false;
        if (zoom != currentZoomLevel) {
            if (zoom >= getMaxZoomLevel()) {
                zoomInButton.setEnabled(false);
            } else if (zoom < getMaxZoomLevel()) {
                zoomInButton.setEnabled(true);
            }

            if (zoom <= 4) {
                zoomOutButton.setEnabled(false);
            } else if (zoom > 4) {
                zoomOutButton.setEnabled(true);
            }
            if (currentZoomLevel != 0 && zoom == getMaxZoomLevel()) {
                MToast.show(appContext, R.string.zoom_to_max);
            }
            if (currentZoomLevel != 0 && zoom == 4) {
                MToast.show(appContext, R.string.zoom_to_min);
            }
            currentZoomLevel = zoom;
            zoomChanged = true;
        }
        return zoomChanged;
    }

    /**
     * levelLength is in meters and pxLength is the bar width in pixels. Values of 1000 m or more
     * are labelled in whole kilometres by integer division, so 2500 shows as 2; smaller values are
     * labelled in meters.
     */
    private void updateScaleBar(final int levelLength, final int pxLength) {
        String scaleStr;
        LogUtil2.info("MapScale", "updateScaleText now " + levelLength + " " + pxLength);

        if (scaleContainer.getVisibility() != View.VISIBLE) {
            scaleContainer.setVisibility(View.VISIBLE);
        }

        hdLogoView.setVisibility(View.INVISIBLE);
        logoView.setVisibility(View.INVISIBLE);

        if (levelLength >= 1000) {
            scaleStr = String.format(" %d公里 ", levelLength / 1000);
        } else {
            scaleStr = String.format(" %d米 ", levelLength);
        }
        scaleBackgroundText.setText(scaleStr);
        scaleText.setText(scaleStr);

        try {
            // The extra 4 pixels are added on top of the computed bar length.
            scaleDrawable.setWidth(pxLength + 4);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Each scale update restarts the logo countdown, so the logo returns 3 seconds after the
        // last change.
        scheduleLogoShow();
    }

    @Override
    public void onStateCreate() {
        // The map view is read here, so nothing that touches mapView may run before this method.
        mapView = MapViewFactory.getInstance().getMapView();
        BMEventBus.getInstance().registSticky(this,
                MapInitEvent.class,
                MapAnimationFinishEvent.class,
                MapMoveEvent.class,
                MapZoomEvent.class,
                MapZoomUpdateEvent.class);

        // The level is truncated before it is cached, so the first cached value is a whole number.
        int zoomLevel = (int) mapView.getZoomLevel();
        if (updateZoomButtons(zoomLevel)) {
            updateScale(zoomLevel);
        }
    }

    @Override
    public void onStateDestroy() {
        // Stops event delivery. Any logo runnable that is already posted is not removed here.
        BMEventBus.getInstance().unregist(this);
    }


    @Override
    public void onEvent(Object event) {
        // Sends each event to its typed handler. Events of any other type are ignored.
        if (event instanceof MapInitEvent) {
            onEventMainThread((MapInitEvent) event);
        } else if (event instanceof MapAnimationFinishEvent) {
            onEventMainThread((MapAnimationFinishEvent) event);
        } else if (event instanceof MapMoveEvent) {
            onEventMainThread((MapMoveEvent) event);
        } else if (event instanceof MapZoomEvent) {
            onEventMainThread((MapZoomEvent) event);
        } else if (event instanceof MapZoomUpdateEvent) {
            onEventMainThread((MapZoomUpdateEvent) event);
        }
    }

    private void onEventMainThread(MapAnimationFinishEvent event) {
        float zoom = mapView.getZoomLevel();
        // When the zoom really changed, the scale is recomputed, which also schedules the logo,
        // and route notifications are told about it. Otherwise only the logo countdown is
        // restarted.
        if (updateZoomButtons(zoom)) {
            updateScale(zoom);
            RouteNotifyManager.getInstance().onMapZoomChanged();
        } else {
            scheduleLogoShow();
        }
    }

    private void onEventMainThread(MapInitEvent event) {
        float zoom = mapView.getZoomLevel();
        if (updateZoomButtons(zoom)) {
            updateScale(zoom);
        }
    }

    private void onEventMainThread(MapZoomEvent event) {
        // Switches to the scale bar without recomputing it or touching the buttons.
        scaleContainer.setVisibility(View.VISIBLE);
        logoView.setVisibility(View.INVISIBLE);
        hdLogoView.setVisibility(View.INVISIBLE);
    }

    private void onEventMainThread(MapZoomUpdateEvent event) {
        float zoom = mapView.getZoomLevel();
        // Recomputes the scale even when the cached zoom is unchanged; the button states and the
        // cache are left alone.
        updateScale(zoom);
    }

    private void onEventMainThread(MapMoveEvent event) {
        // Returns early when any of the three views is null.
        if (logoView == null || hdLogoView == null || scaleContainer == null) return;
        if (event.isShowLogo) {
            scheduleLogoShow();
        } else {
            int logoVisibility = logoView.getVisibility();
            int hdLogoVisibility = hdLogoView.getVisibility();
            int scaleVisibility = scaleContainer.getVisibility();
            // Visibility is written only when the views are not already showing the scale bar
            // alone, which avoids redundant set calls on every move.
            if (logoVisibility == View.VISIBLE || hdLogoVisibility == View.VISIBLE
                    || scaleVisibility != View.VISIBLE) {
                scaleContainer.setVisibility(View.VISIBLE);
                logoView.setVisibility(View.INVISIBLE);
                hdLogoView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Reads the indoor-floor state on every call, so the limit follows indoor floors as they
     * appear and disappear.
     */
    private int getMaxZoomLevel() {
        int maxZoomLevel = 21;//默认是21，室内图层打开后最大级别是22
        if (IndoorFloorUitls.hasFloor()) {
            maxZoomLevel = 22;
        }
        return maxZoomLevel;
    }

    private void updateScale(float zoom) {
        int scaleDis;
        int scalePx;
        int mapZoomLevel = (int) zoom;
        // Starts from the scale distance for the truncated level.
        scaleDis = MapController.getScaleDis(mapZoomLevel);

        MapController mapController = mapView.getController();
        double metersPerPixel = getMetersPerPixel();
        LogUtil2.debug("MapScale", zoom + ":" + metersPerPixel);
        // Converts that distance to pixels and rounds up, so the bar is never shorter than the
        // exact length.
        scalePx = (int) Math.ceil(scaleDis / metersPerPixel);
        // While the bar is wider than a quarter of the screen, the distance for the next level is
        // tried; the loop also stops once the level passes the maximum. Example: a 1080-pixel
        // screen allows 270 px, and 500 m at 1.5 m/px needs 334 px, so the next level is tried.
        while (scalePx > (mapController.getScreenWidth() >> 2) && mapZoomLevel >= 4 && mapZoomLevel <= getMaxZoomLevel()) {
            ++mapZoomLevel;
            scaleDis = MapController.getScaleDis(mapZoomLevel);
            scalePx = (int) Math.ceil(scaleDis / metersPerPixel);
        }

        updateScaleBar(scaleDis, scalePx);
    }

    private double getMetersPerPixel() {
        Projection mapProj = mapView.getProjection();
        // The screen position of world origin (0,0,0) is the reference point for the measurement.
        Point screenPt = mapProj.world2Screen(0, 0, 0);

        LogUtil2.debug("MapScale", "screenPt " + screenPt);

        if (screenPt != null) {
            // 根据10像素在屏幕上的距离求取比例尺
            GeoPoint left = mapProj.fromPixels(screenPt.getIntX(), screenPt.getIntY());
            GeoPoint right = mapProj.fromPixels(screenPt.getIntX() + 10, screenPt.getIntY());
            if (left != null && right != null) {
                double len = AppTools.getDistanceByMc(left, right);

                LogUtil2.debug("MapScale", "distance " + len);
                // Example: 25 m across the 10-pixel span gives 2.5 meters per pixel.
                return len / 10d;
            }
        }

        MapController mapController = mapView.getController();
        // Used when the projection gives no screen point or cannot convert either pixel back to a
        // GeoPoint.
        return mapController.getAdapterZoomUnitsEx();
    }

    private void scheduleLogoShow() {
        updateCityInfo();    // 城市未变时使用缓存结果
        // Nothing is scheduled while the logo is suppressed or already visible. The city cache is
        // refreshed first so that hdLogoEnabled is current when the runnable fires.
        if (!isLogoSuppressed() && logoView.getVisibility() != View.VISIBLE) {

            LogUtil2.info("showlogo", "showBaiduMapLogo called");
            // Removing the pending runnable before posting restarts the 3-second countdown, so
            // repeated calls keep pushing the logo back.
            logoView.removeCallbacks(showLogoRunnable);
            logoView.postDelayed(showLogoRunnable, 3000);
        }
    }

    private void updateCityInfo()
    {
        if(hdLogoView == null)
        {
            return;
        }

        int cityID = MapInfoProvider.getMapInfo().getMapCenterCity();
        // The map info is queried only when the center city changes.
        if (cityID != lastCityId) {
            String cityInfo = MapViewFactory.getInstance().getMapView().getController().getBaseMap().GetCityInfoByID(cityID);
            LogUtil2.debug("tag", "cityInfo=" + cityInfo);

            try {
                JSONObject jso = new JSONObject(cityInfo);
                int value = jso.getInt("4k");

                // A "4k" value of 1 enables the HD logo and 0 disables it; any other value leaves
                // the flag as it was.
                if (value == 1) {
                    hdLogoEnabled = true;
                } else if (value == 0) {
                    hdLogoEnabled = false;
                }

            } catch (Exception e) {
                // Unparsable info or a missing key turns the HD logo off.
                hdLogoEnabled = false;
                LogUtil2.error(getClass().getName(), e.getMessage(), e);
            }
            // The ID is stored even after a failure, so the same city is not queried again until
            // the city changes.
            lastCityId = cityID;
        }
    }

    /**
     * Fades logoLayout in over 300 ms. The start and end callbacks set the same visibility, so the
     * logo shows, the HD logo shows only when enabled and the scale bar hides from the start of
     * the animation. A cancelled animation changes nothing.
     */
    private Runnable showLogoRunnable = new Runnable() {

        @Override
        public void run() {
            LogUtil2.info("showlogo", "showBaiduMapLogo now");

            Animator.AnimatorListener listener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                    if (logoView != null) {
                        logoView.setVisibility(View.VISIBLE);
                    }

                    if (hdLogoView != null && hdLogoEnabled) {
                        hdLogoView.setVisibility(View.VISIBLE);
                    }

                    if (scaleContainer != null) {
                        scaleContainer.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    if (logoView != null) {
                        logoView.setVisibility(View.VISIBLE);
                    }

                    if (hdLogoView != null && hdLogoEnabled) {
                        hdLogoView.setVisibility(View.VISIBLE);
                    }

                    if (scaleContainer != null) {
                        scaleContainer.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            };
            MapAnimationUtils.showWithAnimation(logoLayout, 300, listener);
        }
    };

    // The logo is not shown on scene pages and the bus detail page.
    private boolean isLogoSuppressed() {
        // Compares the latest task record's page name with the two page classes. When there is no
        // record, the logo is not suppressed.
        return TaskManagerFactory.getTaskManager().getLatestRecord() != null
                && (ScenePage.class.getName().equals(
                TaskManagerFactory.getTaskManager().getLatestRecord().pageName)
                || BusDetailPage.class
                .getName()
                .equals(TaskManagerFactory.getTaskManager().getLatestRecord().pageName));

    }
}
