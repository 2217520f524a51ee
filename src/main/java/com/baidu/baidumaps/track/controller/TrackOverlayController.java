/*
 * Draws one day's track points on the map as category icons linked by a textured line, and shows a
 * numbered time bubble for one selected point. setData stores the list, draws it and selects the
 * first point. Taps come back through OnTapListener: tapping a point selects the track with the
 * same coordinates, and tapping the bubble opens the single-point page or passes the guid to the
 * listener. The selected bubble, its marker and its guid are shared state; showPoint and
 * clearSelection keep them in step with OverlayItemManager. attach must run for taps to reach this
 * class, and release detaches it.
 */
package com.baidu.baidumaps.track.controller;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.track.helper.OverlayItemManager;
import com.baidu.baidumaps.track.helper.TrackFocusController;
import com.baidu.baidumaps.track.helper.TrackOverlayFactory;
import com.baidu.baidumaps.track.map.TrackTapListener;
import com.baidu.baidumaps.track.model.CoordPoint;
import com.baidu.baidumaps.track.model.LocationTrack;
import com.baidu.baidumaps.track.model.MapLevel;
import com.baidu.baidumaps.track.model.TrackBean;
import com.baidu.baidumaps.track.navi.TrackRouteLayer;
import com.baidu.baidumaps.track.page.TrackCalendarPage;
import com.baidu.baidumaps.track.page.TrackSinglePointMapPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.map.PolyLine;
import com.baidu.platform.comapi.map.Style;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Day轨迹气泡及路径绘制管理类
 */
public class TrackOverlayController implements BaiduMapItemizedOverlay.OnTapListener {

    private static final float DEFAULT_ZOOM = 15;
    private static final int TEXTURE_ID = 178;
    /**
     * Passed to the point layer's focus animations.
     */
    private static final int POINT_LIMIT = 100;
    private DefaultMapLayout mapLayout;
    private TrackFocusController pointLayer = new TrackFocusController();
    /**
     * Copy of the list last given to setData; taps are matched against it by exact coordinates.
     */
    private List<LocationTrack> models = new ArrayList<>();

    private Context context;
    private OnTrackActionListener listener;
    private TrackRouteLayer routeLayer = new TrackRouteLayer();

    /**
     * Bubble item currently shown; bubble taps count only when they hit this item.
     */
    private OverlayItem selectedItem;
    /**
     * Plain marker under the bubble, using the bubble's icon and anchor.
     */
    private OverlayItem selectedMarkerItem;
    /**
     * Remark of the shown bean, used as a guid for bubble actions; null when nothing is selected.
     */
    private String pendingGuid;

    private TrackCalendarPage.PageChangeListener callback;

    public void setListener(OnTrackActionListener listener) {
        this.listener = listener;
    }

    public TrackOverlayController(DefaultMapLayout layout, Context context, TrackCalendarPage.PageChangeListener callback) {
        this.mapLayout = layout;
        this.context = context;
        this.callback = callback;
    }

    public void setData(List<LocationTrack> dataList) {
        models.clear();
        models.addAll(dataList);
        drawTrack(dataList);
        if (!dataList.isEmpty()) {
            // The first track is selected with order 0, which also notifies the page callback.
            showPoint(toTrackBean(dataList.get(0)), 0);
        }
    }

    private void drawTrack(List<LocationTrack> dataList) {
        //移除所有线
        routeLayer.clear();
        pointLayer.clearOverlay();
        // With more than one track the first coordinate goes into pts twice, so three tracks give
        // a four-point line; a single track gets only an icon.
        final int size = dataList.size();
        int count = 0;
        List<GeoPoint> pts = new ArrayList<>();
        List<TrackFocusController.PointInfo> tmpList = new ArrayList<>();
        for (LocationTrack model : dataList) {
            CoordPoint trackDot = new CoordPoint(Double.valueOf(model.getDetail().getLongitude()), Double.valueOf(model.getDetail().getLatitude()));
            if (size > 1) {
                if (count == 0) {
                    pts.add(new GeoPoint(trackDot.latitude, trackDot.longitude));
                }
                pts.add(new GeoPoint(trackDot.latitude, trackDot.longitude));
            }
            TrackFocusController.PointInfo item = new TrackFocusController.PointInfo();
            item.point = trackDot;
            item.normalIcon = TrackFocusController.getPoiTypeDrawable(model.getDetail().getCategory());
            // Icons have no focus state; the selection is shown through the bubble items instead.
            item.focusIcon = null;
            tmpList.add(item);
            count++;
        }

        //轨迹线的绘制图元
        if (pts.size() > 1) {
            List<PolyLine> polyLines = new ArrayList<>();

            PolyLine polyLine = new PolyLine(new Style().setTextureId(TEXTURE_ID));
            polyLine.setPoints(pts);
            polyLines.add(polyLine);

            routeLayer.addLines(polyLines);
        }

        pointLayer.showPoints(tmpList, false);
        // Several points are fitted into view; a single point is centred at zoom 15.
        if (tmpList.size() > 1) {
            pointLayer.animateToFocusView(POINT_LIMIT);
        } else {
            pointLayer.animateToFocus(POINT_LIMIT, DEFAULT_ZOOM);
        }
    }

    /**
     * 清除所有覆盖物
     */
    public void clearOverlays() {
        routeLayer.clear();
        pointLayer.clearOverlay();
    }

    /**
     * 将Overlay依附到MapView上
     */
    public boolean attach() {
        // Routes overlay-item taps to this class and sets a separate listener for map taps.
        OverlayItemManager.setTapListener(this);
        mapLayout.setMapViewListener(new TrackTapListener());
        routeLayer.attach();
        return true;
    }

    @Override
    public boolean onTap(GeoPoint p, MapGLSurfaceView mapview) {
        // Map taps outside items are not consumed.
        return false;
    }

    @Override
    public boolean onTap(int token, int index, GeoPoint p) {
        OverlayItem item = OverlayItemManager.getItem2(token);
        // Taps on items other than the current bubble are ignored; index 0 opens the single-point
        // page and clears the bubble, and index 1 passes the guid to the listener.
        if (item != null && item == selectedItem) {
            if (index == 0) {//轨迹详情
                if (!TextUtils.isEmpty(pendingGuid)) {
                    Bundle bundles = new Bundle();
                    bundles.putString("guid_pass", pendingGuid);
                    TaskManagerFactory.getTaskManager().navigateTo(context,
                            TrackSinglePointMapPage.class.getName(), bundles);
                }
                clearSelection();
                ControlLogStatistics.getInstance().addLog("FMCalendarPG.mapBubbleClick");

            } else if (index == 1) {
                if (!TextUtils.isEmpty(pendingGuid) && listener != null) {
                    listener.onAction(pendingGuid);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onTap(int token) {
        // Item tokens are matched to tracks by exact double equality of their coordinates; the
        // order shown is token - 1, and the tap counts as handled whether or not a track matches.
        OverlayItem item = OverlayItemManager.getItem2(token);
        if (item != null) {
            LocationTrack clickModel = null;
            for (LocationTrack model : models) {
                if (model.getDetail() != null && Double.valueOf(model.getDetail().getLongitude()) == item.getPoint().getLongitude()
                        && Double.valueOf(model.getDetail().getLatitude()) == item.getPoint().getLatitude()) {
                    clickModel = model;
                    break;
                }
            }
            if (clickModel != null) {
                showPoint(toTrackBean(clickModel), token - 1);
                ControlLogStatistics.getInstance().addLog("FMCalendarPG.mapItemClick");
            }
            return true;
        }
        return true;
    }

    private TrackBean toTrackBean(LocationTrack clickModel) {
        TrackBean clickBean = new TrackBean();
        clickBean.level = MapLevel.POINT;
        clickBean.location = new CoordPoint(Double.valueOf(clickModel.getDetail().getLongitude()), Double.valueOf(clickModel.getDetail().getLatitude()));
        clickBean.address = clickModel.getAddress();
        clickBean.time = formatTime(clickModel.getDetail().getTime());
        clickBean.remark = clickModel.getDetail().getRemark();
        return clickBean;
    }

    private String formatTime(int time) {
        SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm");
        // Seconds are widened to long before multiplying, so a value such as 1,700,000,000 does
        // not overflow int; the time is shown as HH:mm in the default time zone.
        String timeString = dateformat.format(new Date(time * 1000L));
        return timeString;
    }

    /**
     * 展示对应点位
     */
    public void showPoint(TrackBean bean, int order) {
        // Removing the old bubble and marker first keeps at most one selection on the map.
        clearSelection();
        List<OverlayItem> items = new ArrayList<>();
        // All current items are copied so the point icons survive the clear below.
        items.addAll(OverlayItemManager.getAllItems());
        //数字气泡
        this.selectedItem = TrackOverlayFactory.createNumberedBubbleItem(bean, bean.time, order);
        //对应点的marker点的生成；
        selectedMarkerItem = new OverlayItem(selectedItem.getPoint(), "", "");
        selectedMarkerItem.setMarker(selectedItem.getMarker());
        selectedMarkerItem.setAnchor(selectedItem.getAnchorX(), selectedItem.getAnchorY());
        // The bean's remark is kept as the guid that the bubble actions use.
        pendingGuid = bean.remark;
        //orderOverlay的z迭次序的问题，需要marker点在下，气泡在上，才有最近点击优先的效果。
        items.add(0, selectedMarkerItem);
        items.add(selectedItem);
        //先移除，再添加，保证每次只有一个bubble。
        OverlayItemManager.clearItems();
        OverlayItemManager.addItems(items);
        OverlayItemManager.refreshMap();
        // The page callback is told the order; a callback must be given to the constructor, since
        // it is used here without a null check.
        callback.onPageSelected(order);
    }

    /**
     * 按照Model展示对应点位
     */
    public void showModel(LocationTrack model, int order) {
        showPoint(toTrackBean(model), order);
    }


    /**
     * Resets the guid and removes both selection items before redrawing the map.
     */
    public void clearSelection() {
        pendingGuid = null;

        if (selectedItem != null) {
            OverlayItemManager.removeItem2(selectedItem);
        }
        selectedItem = null;

        if (selectedMarkerItem != null) {
            OverlayItemManager.removeItem2(selectedMarkerItem);
        }
        selectedMarkerItem = null;

        OverlayItemManager.refreshMap();
    }

    public void release() {
        clearSelection();

        // Stops this class from receiving item taps once released.
        OverlayItemManager.setTapListener((BaiduMapItemizedOverlay.OnTapListener) null);
        pointLayer.clearOverlay();
        routeLayer.release();

        context = null;
    }

    /**
     * Receives the guid when the bubble's second action (index 1) is tapped.
     */
    public interface OnTrackActionListener {
        void onAction(String guid);
    }
}
