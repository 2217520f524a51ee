/*
 * Runs the map's zoom-in and zoom-out buttons and its scale bar. The scale bar and a logo take
 * turns in the same spot, and the logo comes back after a delay. The constructor finds the views,
 * wires clicks to zoomIn and zoomOut, and draws the first scale bar; onStateCreate then subscribes
 * to four map event types and onStateDestroy drops them. Init and animation-finish events send the
 * current level through updateZoomButtons, and the scale bar is rebuilt only when that reports a
 * change; zoom and move events only swap the logo for the scale bar. lastZoomLevel is the shared
 * state that gates both the button refresh and the limit toasts.
 */
package com.baidu.mapframework.common.mapview.action.v2;

import android.animation.Animator;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.util.MapAnimationUtils;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.beans.map.MapInitEvent;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.action.ClickActionBean;
import com.baidu.mapframework.common.util.FBI;
import com.baidu.mapframework.provider.search.controller.IndoorFloorUitls;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.Projection;
import com.baidu.platform.comapi.map.event.MapMoveEvent;
import com.baidu.platform.comapi.map.event.MapZoomEvent;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comjni.tools.AppTools;

import org.jetbrains.annotations.NotNull;

public class ZoomControl implements Stateful, BMEventBus.OnEvent {

    /**
     * Last level seen by updateZoomButtons. It starts at 0, which holds back the limit toasts on
     * the first update, so a map that opens already at level 4 shows no toast.
     */
    private float lastZoomLevel;

    private ImageView logoImage;
    private ImageButton zoomInButton;
    private ImageButton zoomOutButton;
    private TextView scaleText;
    private TextView scaleBackgroundText;
    private TextView scaleDrawable;
    private MapGLSurfaceView mapView;
    private View scaleContainer;

    public ZoomControl(@NotNull View container) {
        // 事件点击响应
        zoomClickAction = new ClickActionBean(container, new int[]{R.id.zoom_in, R.id.zoom_out}, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both ids registered in the ClickActionBean; a click from any
                // other id does nothing.
                if (v.getId() == R.id.zoom_in) {
                    zoomIn(v);
                } else if (v.getId() == R.id.zoom_out) {
                    zoomOut(v);
                }
            }
        });
        //初始化界面元素和背景颜色
        zoomInButton = (ImageButton) FBI.$(container, R.id.zoom_in);
        zoomOutButton = (ImageButton) FBI.$(container, R.id.zoom_out);
        scaleContainer = FBI.$(container, R.id.map_scale_container);
        scaleText = (TextView) FBI.$(container, R.id.map_scale);
        scaleBackgroundText = (TextView) FBI.$(container, R.id.map_scale_bg);
        scaleDrawable = (TextView) FBI.$(container, R.id.scale_drawable);

        //设置字体加粗和背景
        Paint paint = scaleBackgroundText.getPaint();
        // The background copy of the scale text is drawn as a 3-pixel stroke, while scaleText
        // draws the same string on top (see updateScaleText).
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
        logoImage = (ImageView) FBI.$(container, R.id.map_iv_logo);
        mapView = MapViewFactory.getInstance().getMapView();

        //更新地图比例尺
        int zoomLevel = (int) mapView.getZoomLevel();
        // The level is truncated to an int. Because lastZoomLevel is still 0 here, any non-zero
        // level counts as a change, so the scale bar is drawn once at construction.
        if (updateZoomButtons(zoomLevel)) {
            updateScaleBar(zoomLevel);
        }
    }

    private void handleLogPosition(String marking) {
        switch (MapViewConfig.getInstance().getPositionStatus()) {
            default:
                break;
        }
    }

    /**
     * 增加地图比例尺
     */
    private void zoomIn(View v) {
        // Steps from the truncated level, so a level of 15.6 becomes 16; nothing happens at or
        // above getMaxZoomLevel.
        int curZoomLevel = (int) mapView.getZoomLevel();
        if (curZoomLevel < getMaxZoomLevel()) {
            // The scale bar replaces the logo while the level changes; a later showLogoWithDelay
            // brings the logo back.
            logoImage.setVisibility(View.INVISIBLE);
            scaleContainer.setVisibility(View.VISIBLE);
            mapView.setZoomLevel(curZoomLevel+1);
        }
    }

    /**
     * 减少地图比例尺
     */
    private void zoomOut(View v) {
        // From 15.6 this sets 14; at level 4 or below the call does nothing, matching the floor
        // used in updateZoomButtons.
        int curZoomLevel = (int) mapView.getZoomLevel();
        if (curZoomLevel > 4) {
            // GONE also gives up the logo's layout space, whereas zoomIn uses INVISIBLE.
            logoImage.setVisibility(View.GONE);
            scaleContainer.setVisibility(View.VISIBLE);
            mapView.setZoomLevel(curZoomLevel-1);
        }
    }

    /**
     * 地图大小变化调整
     */
    private boolean updateZoomButtons(float newZoomLevel) {
        // Returns true only when the level differs from the last one recorded, and callers rebuild
        // the scale bar only then. Zoom-in is disabled at or above getMaxZoomLevel (21, or 22 with
        // indoor floors), and zoom-out is disabled at or below 4.
        if (newZoomLevel != lastZoomLevel) {
            if (newZoomLevel >= getMaxZoomLevel()) {
                zoomInButton.setEnabled(false);
            } else if (newZoomLevel < getMaxZoomLevel()) {
                zoomInButton.setEnabled(true);
            }
            if (newZoomLevel <= 4) {
                zoomOutButton.setEnabled(false);
            } else if (newZoomLevel > 4) {
                zoomOutButton.setEnabled(true);
            }
            // show toast:放大/缩小到最大/最小级别
            if (lastZoomLevel != 0 && newZoomLevel == getMaxZoomLevel()) {
                MToast.show(mapView.getContext(), R.string.zoom_to_max);
            }
            if (lastZoomLevel != 0 && newZoomLevel == 4) {
                MToast.show(mapView.getContext(), R.string.zoom_to_min);
            }

            // Stored after the toast checks so that they test the previous value and not the new
            // one.
            lastZoomLevel = newZoomLevel;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 更新 Text 触发重绘 图样
     */
    private void updateScaleText(int scaleDis, int scaleInPixel) {

      LogUtil2.log("showlogo","updateScaleText now");
        if (scaleContainer.getVisibility() != View.VISIBLE) {
            scaleContainer.setVisibility(View.VISIBLE);
        }
        logoImage.setVisibility(View.INVISIBLE);
        String text;
        // Distances of 1000 m or more are shown as whole kilometres using integer division, so
        // 1500 shows as 1 km and 999 stays in metres.
        if (scaleDis >= 1000) {
            text = String.format(" %d公里 ", scaleDis / 1000);
        } else {
            text = String.format(" %d米 ", scaleDis);
        }
        // Both views get the same string so the stroked copy lines up under the filled one.
        scaleBackgroundText.setText(text);
        scaleText.setText(text);
        try {
            // The bar width is the computed pixel length plus 2. An exception from setWidth is
            // only printed, so the text still updates and the logo timer still starts.
            scaleDrawable.setWidth(scaleInPixel + 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //延时1s显示logo
        showLogoWithDelay();
    }

    /**===================================
     * State Create
     ===================================*/
    @Override
    public void onStateCreate() {
        // The four types registered here are exactly the ones onEvent dispatches; each call must
        // be paired with the unregist in onStateDestroy.
        BMEventBus.getInstance().registSticky(this,
                MapInitEvent.class,
                MapAnimationFinishEvent.class,
                MapMoveEvent.class,
                MapZoomEvent.class);

    }

    /**===================================
     * State Destroy
     ===================================*/
    @Override
    public void onStateDestroy() {
        BMEventBus.getInstance().unregist(this);
    }

    /**===================================
     * Event Handler
     ===================================*/
    @Override
    public void onEvent(Object event) {
        // Dispatches by runtime type to the private overloads; other event types are ignored.
        if (event instanceof MapInitEvent) {
            onEventMainThread((MapInitEvent) event);

        } else if (event instanceof MapAnimationFinishEvent) {
            onEventMainThread((MapAnimationFinishEvent) event);

        } else if (event instanceof MapMoveEvent) {
            onEventMainThread((MapMoveEvent) event);

        } else if (event instanceof MapZoomEvent) {
            onEventMainThread((MapZoomEvent) event);

        }
    }


    /**
     * 地图完成变化
     */
    private void onEventMainThread(MapAnimationFinishEvent event) {
        // Unlike the init handler, an unchanged level still schedules the logo, because
        // updateScaleText, which would otherwise schedule it, is not reached.
        float zoomLevel = mapView.getZoomLevel();
        if (updateZoomButtons(zoomLevel)) {
            updateScaleBar(zoomLevel);
        } else {
            showLogoWithDelay();
        }
    }

    /**
     * 地图初始化
     */
    private void onEventMainThread(MapInitEvent event) {
        // On an unchanged level nothing happens, and the logo keeps whatever visibility it had.
        float zoomLevel = mapView.getZoomLevel();
        if (updateZoomButtons(zoomLevel)) {
            updateScaleBar(zoomLevel);
        }
    }

    /**
     * 地图缩放变化
     */
    private void onEventMainThread(MapZoomEvent event) {

        scaleContainer.setVisibility(View.VISIBLE);
        logoImage.setVisibility(View.INVISIBLE);
    }

    /**
     * 地图移动
     */
    private void onEventMainThread(MapMoveEvent event) {
        if (logoImage == null || scaleContainer == null) return;
        // The event's isShowLogo flag chooses between scheduling the logo and switching to the
        // scale bar; the switch writes visibility only when the views are not already in that
        // state.
        if (event.isShowLogo) {
            showLogoWithDelay();
        } else {
            if (logoImage.getVisibility() == View.VISIBLE || scaleContainer.getVisibility() != View.VISIBLE) {
                scaleContainer.setVisibility(View.VISIBLE);
                logoImage.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * 不同地图级别最大 Zoom 比例
     */
    private int getMaxZoomLevel() {
        // The limit is one level higher when IndoorFloorUitls reports floors. zoomIn,
        // updateZoomButtons and the scale bar loop all read it.
        final boolean hasFloor = IndoorFloorUitls.hasFloor();
        return hasFloor ? 22 : 21;
    }


    /**
     * 更新地图比例尺
     */
    private void updateScaleBar(float tmpLevel) {
        // Fractional levels are truncated, so 15.9 uses the scale distance for level 15.
        int zoomLevel = (int) tmpLevel;
        int scaleDis = MapController.getScaleDis(zoomLevel);
        //以下为比例尺重绘
        final MapController mapController = mapView.getController();
        final double adapterZoomUnits = mapController.getAdapterZoomUnitsEx();
        // The pixel length is the scale distance divided by getAdapterZoomUnitsEx, rounded up; for
        // example, 200 divided by 0.5 gives 400 px.
        int scaleInPixel = (int) Math.ceil((double) scaleDis / adapterZoomUnits);

        //比例尺超过半屏宽度时逐级取下一级的比例尺数据
        while (scaleInPixel > (mapController.getScreenWidth() >> 1) && (zoomLevel >= 4) && (zoomLevel <= getMaxZoomLevel())) {
            zoomLevel++;
            scaleDis = MapController.getScaleDis(zoomLevel);
            scaleInPixel = (int) Math.ceil((double) scaleDis / adapterZoomUnits);
        }
        // Only the chosen distance and pixel width are shown; the level used to find them is not.
        updateScaleText(scaleDis, scaleInPixel);
    }

    /**
     * 获取地图当前级别的比例尺
     */
    private double getMetersPerPixel() {
        // Measures the ground distance between the screen centre and a point 10 px to its right,
        // then divides by 10 to get a per-pixel value; it returns 0 if either point cannot be
        // projected.
        DisplayMetrics displayMetrics = mapView.getResources().getDisplayMetrics();
        int mListenerPixelX = displayMetrics.widthPixels >> 1;
        int mListenerPixelY = displayMetrics.heightPixels >> 1;
        Projection projection = mapView.getProjection();
        GeoPoint p1 = projection.fromPixels(mListenerPixelX, mListenerPixelY);
        GeoPoint p2 = projection.fromPixels(mListenerPixelX + 10, mListenerPixelY);
        if (p1 != null && p2 != null) {
            return AppTools.getDistanceByMc(new Point(p1.getLongitudeE6(), p1.getLatitudeE6()),
                    new Point(p2.getLongitudeE6(), p2.getLatitudeE6())) / 10.0;
        } else {
            return 0;
        }
    }

    /**
     * 显示 Logo
     */
    private void showLogoWithDelay() {
        // Works only while the logo is hidden. Removing the pending runnable first restarts the
        // 1000 ms countdown, so several calls within a second show the logo one second after the
        // last call.
        if (logoImage.getVisibility() != View.VISIBLE) {
            //延时1s显示logo
            LogUtil2.log("showlogo","showBaiduMapLogo called");
            logoImage.removeCallbacks(showLogoRunnable);
            logoImage.postDelayed(showLogoRunnable, 1000);
        }
    }

    /**
     * 显示 Logo
     */
    private Runnable showLogoRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil2.log("showlogo","showBaiduMapLogo now");
            // Start and end set the same visibility, so the logo replaces the scale bar as soon as
            // the animation begins; cancel and repeat leave the views unchanged.
            Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (logoImage != null) {
                        logoImage.setVisibility(View.VISIBLE);
                    }
                    if (scaleContainer != null) {
                        scaleContainer.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (logoImage != null) {
                        logoImage.setVisibility(View.VISIBLE);
                    }
                    if (scaleContainer != null) {
                        scaleContainer.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            };
            MapAnimationUtils.hasViaPoint(logoImage, 300, animatorListener);
        }
    };

    private ClickActionBean zoomClickAction;
}
