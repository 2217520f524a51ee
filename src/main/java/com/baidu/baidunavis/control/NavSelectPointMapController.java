/*
 * Shows either a planned car route or a recorded navigation trajectory on the shared map view, and
 * answers point-projection queries against whichever path was drawn last. showRouteOrTrack only
 * posts message code 400, 401 or 402 to CommonHandlerThread, and the drawing happens later in
 * mDrawCallback, which is registered once when the singleton is built. Each draw stores the path
 * text in mProjectionPaths, which getProjectionPt later wraps into a JSON request. The track
 * branches also load mTrackDataModel, shift the map centre with initMapViewOffset and raise
 * trackDataInited, so clearTrackData can later undo the offset and drop the overlays.
 */
package com.baidu.baidunavis.control;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.car.config.CarRouteController;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.util.CarRouteUtil;
import com.baidu.baidumaps.route.util.RouteMapController;
import com.baidu.baidumaps.track.model.CoordPoint;
import com.baidu.baidumaps.track.navi.TrackRouteLayer;
import com.baidu.baidumaps.track.helper.PointInfo;
import com.baidu.baidunavis.model.TrajectoryGPSData;
import com.baidu.baidunavis.model.TrajectorySummaryInfo;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.navisdk.module.ugc.data.datarepository.UgcNaviDynamicMarkRespository;
import com.baidu.navisdk.util.common.CommonHandlerThread;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.JsonBuilder;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.ArrayList;
import java.util.List;

public class NavSelectPointMapController {

    private static final String TAG = NavSelectPointMapController.class.getSimpleName();
    private static final double DENSITY_PLUS_VALUE = 0.5;

    /**
     * Caller-facing source codes; showRouteOrTrack maps 256, 257 and 258 to message codes 400, 401
     * and 402 in that order.
     */
    public static final int SOURCE_ROUTE_RESULT = 256;
    public static final int SOURCE_NAVI_RESULT = 257;
    public static final int SOURCE_NAVI_END = 258;

    private static int MAP_EDGE_SIZE = 4;
    private static int TITLE_SIZE = 0;
    /**
     * Top and bottom page heights used by initMapViewOffset in the track branches;
     * setTopAndBottomHight overwrites them.
     */
    private int mTopHeight = 44;
    private int mBottomHeight = 170;

    private NavReportErrorTrackModel mTrackDataModel;
    /**
     * True only after a track was requested (source 257 or 258), so clearTrackData does nothing
     * after a route-only display.
     */
    private boolean trackDataInited = false;
    /**
     * Bare contents of a "steps" JSON array, spliced in by getProjectionInputStr; null until a
     * draw sets it.
     */
    private String mProjectionPaths = null;
    private CommonCallback mCommonCallback = null;

    /**
     * Holder class: sInstance is created, and the draw callback registered, only on the first
     * getInstance call, and class initialization runs once.
     */
    private static class LazyLoader {
        private static final NavSelectPointMapController sInstance = new NavSelectPointMapController();
    }

    /**
     * Runs on CommonHandlerThread for the message codes listed in careAbouts, so map drawing
     * happens off the caller's thread.
     */
    private CommonHandlerThread.Callback mDrawCallback = new CommonHandlerThread.Callback() {

        @Override
        public void careAbouts() {
            careAbout(400);//显示路线
            careAbout(401);//显示真实轨迹
            careAbout(402);//上报过的ugc点
        }

        @Override
        public void execute(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case 400:
                    //路线结果
                    CarRouteController.refreshCarsDataType(1);
                    // Padding is passed as the literals 44 and 170, the field defaults, so heights
                    // set through setTopAndBottomHight do not reach this branch.
                    RouteMapController.getInstance().showCarRouteWithPadding(RouteSearchManager.getInstance().getCarFocus(), 44, 170);
                    mProjectionPaths = RouteMapController.getInstance().getRouteProjection(RouteSearchManager.getInstance().getCarFocus());
                    CarRouteUtil.setRouteTapListener((BaiduMapItemizedOverlay.OnTapListener) null);
                    break;
                case 401:
                    //真实轨迹
                    mDrawController.reset();

                    initMapViewOffset(SysOSAPIv2.getInstance().getScreenHeight(), mTopHeight, mBottomHeight);
                    // Reloads mTrackDataModel from the current trajectory; if no summary exists
                    // the previous model, possibly null, is kept.
                    getTrackData();
                    if (mTrackDataModel != null) {
                        if (mCommonCallback != null && mTrackDataModel.mYawPoints != null) {
                            mCommonCallback.notifyYawPointsCount(mTrackDataModel.mYawPoints.size());
                        }
                        mProjectionPaths = mTrackDataModel.projectionPaths;
                        try {
                            mDrawController.drawTrack(mTrackDataModel, false);
                        } catch(Exception e) {
                        }
                    }
                    break;
                case 402:
                    // Unlike the 401 branch, this one does not update mProjectionPaths, so
                    // projections still use the last route or track path.
                    mDrawController.reset();
                    //ugc上报点
                    initMapViewOffset(SysOSAPIv2.getInstance().getScreenHeight(), mTopHeight, mBottomHeight);
                    getTrackData();
                    if (mTrackDataModel != null) {
                        try {
                            // Start, end and report markers are added before the track line is
                            // drawn with its flag set to true.
                            drawUgcReportPoints();
                            mDrawController.drawTrack(mTrackDataModel, true);
                        } catch(Exception e) {
                        }
                    }
                    break;
            }
        }

        @Override
        public String getName() {
            return "Navi_Track_Draw";
        }

    };

    public static NavSelectPointMapController getInstance() {
        return LazyLoader.sInstance;
    }

    private NavSelectPointMapController() {
        // Field initializers run before the constructor body, so mDrawCallback is already set here
        // and the callback is always registered.
        if (mDrawCallback != null) {
            CommonHandlerThread.getInstance().registerCallback(mDrawCallback);
        }
    }

    /**
     * Any source outside the three constants is ignored.
     */
    public void showRouteOrTrack(final int source) {
        //结果页显示路线
        if (source == SOURCE_ROUTE_RESULT) {
            CommonHandlerThread.getInstance().sendMessage(400);
            //导航中请求算路结果后显示真实轨迹
        } else if (source == SOURCE_NAVI_RESULT) {
            trackDataInited = true;
            CommonHandlerThread.getInstance().sendMessage(401);
            //导航结束后显示真实轨迹
        } else if (source == SOURCE_NAVI_END) {
            trackDataInited = true;
            CommonHandlerThread.getInstance().sendMessage(402);
        }
    }

    /**
     * These map helpers act on the current map view and do nothing when there is none;
     * isMapTrafficOn then returns false.
     */
    public void changeMapStyle(int scene) {
        NavLogUtils.e(TAG, "changeMapStyle: scene --> " + scene);
        MapGLSurfaceView mapview = MapViewFactory.getInstance().getMapView();
        if (mapview != null) {
            mapview.getController().SetStyleMode(scene);
        }
    }

    public void changeMapTheme(int theme) {
        NavLogUtils.e(TAG, "changeMapTheme: theme --> " + theme);
        MapGLSurfaceView mapview = MapViewFactory.getInstance().getMapView();
        if (mapview != null) {
            mapview.getController().setMapTheme(theme, new Bundle());
        }
    }

    public boolean isMapTrafficOn() {
        boolean isTraffic = false;
        MapGLSurfaceView mapview = MapViewFactory.getInstance().getMapView();
        if (mapview != null) {
            isTraffic = mapview.isTraffic();
        }
        return isTraffic;
    }

    public void setMapTraffic(boolean isOn) {
        MapGLSurfaceView mapview = MapViewFactory.getInstance().getMapView();
        if (mapview != null) {
            mapview.setTraffic(isOn);
        }
    }

    /**
     * 调整页面顶部和底部的高度
     */
    public void setTopAndBottomHight(int topHight, int bottomHight) {
        mTopHeight = topHight;
        mBottomHeight = bottomHight;
    }

    /**
     * The summary's "guid" entry selects which stored GPS list is parsed into a new track model.
     */
    private void getTrackData() {
        TrajectorySummaryInfo summaryInfo = NavTrajectoryController.getInstance().getCurrentTrajectorySummaryInfo();
        if (summaryInfo != null) {
            Bundle bundle = summaryInfo.toBundle();
            String strNaviGuid = bundle.getString("guid");
            ArrayList<TrajectoryGPSData> gpsPointList = NavTrajectoryController.getInstance()
                    .getTrajectoryGPSList(strNaviGuid);
            mTrackDataModel = new NavReportErrorTrackModel();
            mTrackDataModel.parseTrajectionInfoToTrack(gpsPointList);
        }
    }

    // 拼接投影请求的json，路径部分直接接在 "steps" 数组之后
    private String getProjectionInputStr(int source, double ptX, double ptY) {
        JsonBuilder jsonBuilder = new JsonBuilder();
        jsonBuilder.object();
        jsonBuilder.key("pt").arrayValue();
        jsonBuilder.value(ptX);
        jsonBuilder.value(ptY);
        jsonBuilder.endArrayValue();
        jsonBuilder.key("path_type").value(source == SOURCE_NAVI_RESULT ? 1 : 0);
        jsonBuilder.key("steps").arrayValue();
        String pathStart = jsonBuilder.getJson();
        String input = pathStart + mProjectionPaths + "]}";
        return input;
    }

    /**
     * Returns null without building a request when no path has been stored yet or it is empty.
     */
    public Bundle getProjectionPt(int source, double ptX, double ptY) {
        Bundle ret = null;
        if (!TextUtils.isEmpty(mProjectionPaths)) {
            String input = getProjectionInputStr(source, ptX, ptY);
            NavLogUtils.e(TAG, "getProjectionPt: input --> " + input);

            ret = RouteMapController.getInstance().parseProjectionPoint(input);
            NavLogUtils.e(TAG, "getProjectionPt: ret --> " + (ret == null ? "" : ret.toString()));
        }
        return ret;
    }

    /**
     * 绘制ugc上报点
     */
    public void drawUgcReportPoints() {
        final ArrayList<UgcNaviDynamicMarkRespository.NaviDynamicMark> ugcPoints = UgcNaviDynamicMarkRespository.getInstance().getInfoPackageList();
        NavLogUtils.e(TAG, "drawUgcReportPoints: ugcPoints.size --> " + (ugcPoints == null ? 0 : ugcPoints.size()));
        final UgcNaviDynamicMarkRespository.OnTapListener onTapListener = UgcNaviDynamicMarkRespository.getInstance().getOnTapListener();
        if (ugcPoints != null && mDrawController != null) {
            Drawable startDrawable = AppContextHolder.getContext().getResources().getDrawable(R.drawable.icon_track_navi_start);
            Drawable endDrawable = AppContextHolder.getContext().getResources().getDrawable(R.drawable.icon_track_navi_end);
            final List<PointInfo> trailPointList = new ArrayList<>();
            //先添加起终点
            PointInfo startPoint = new PointInfo();
            startPoint.point = mTrackDataModel.startDot;
            startPoint.normalIcon = startDrawable;
            trailPointList.add(startPoint);
            PointInfo endPoint = new PointInfo();
            endPoint.point = mTrackDataModel.endDot;
            endPoint.normalIcon = endDrawable;
            trailPointList.add(endPoint);
            for (UgcNaviDynamicMarkRespository.NaviDynamicMark point : ugcPoints) {
                PointInfo info = new PointInfo();
                info.point = new CoordPoint(point.x, point.y);
                info.normalIcon = point.drawable;
                trailPointList.add(info);
            }
            NavLogUtils.e(TAG, "drawUgcReportPoints: trailPointList.size --> " + (trailPointList == null ? 0 : trailPointList.size()));
            mDrawController.drawPoints(trailPointList, new BaiduMapItemizedOverlay.OnTapListener() {
                @Override
                public boolean onTap(int index) {
                    boolean result = false;
                    // Indexes 0 and 1 are the start and end markers and are not handled; index 3,
                    // for example, maps to ugcPoints.get(1). A tap in range returns true even when
                    // the report entry is null.
                    if (onTapListener != null && index > 1 && index < trailPointList.size()) {
                        UgcNaviDynamicMarkRespository.NaviDynamicMark info = ugcPoints.get(index - 2);
                        if (info != null) {
                            onTapListener.onTap(info.id);
                        }
                        result = true;
                    }
                    return result;
                }

                @Override
                public boolean onTap(GeoPoint p, MapGLSurfaceView mapView) {
                    return false;
                }

                @Override
                public boolean onTap(int index, int clickIndex, GeoPoint point) {
                    return false;
                }

            });
        }

    }

    /**
     * Resets the map y-offset to 0, drops the yaw points and the model, and clears the overlays,
     * then lowers the flag so a repeat call does nothing.
     */
    public void clearTrackData() {
        NavLogUtils.e(TAG, "clearTrackData: trackDataInited --> " + trackDataInited);
        if (trackDataInited) {
            clearOffset();
            if (mTrackDataModel != null) {
                if (mTrackDataModel.mYawPoints != null) {
                    mTrackDataModel.mYawPoints.clear();
                    mTrackDataModel.mYawPoints = null;
                }
                mTrackDataModel = null;
            }
            if (mDrawController != null) {
                mDrawController.clear();
            }
            trackDataInited = false;
        }
    }

    /**
     * Centres the map in the band between the top and bottom bars. With screen height 1920, top
     * 44, bottom 170 and dipToPx giving 12 and 0: topDimPx is 32, downDimPx is 180, mapAllHeight
     * is 1920-32-180+12 = 1720, and yOffset is (960-(32+860))+0.5 = 68.5, cast to 68. Adding 0.5
     * before each int cast rounds positive values to the nearest pixel.
     */
    private void initMapViewOffset(int allScreenHeight, int topHeight, int downHeight) {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();

        double dimPx = DisplayUtil.dipToPx(MAP_EDGE_SIZE, AppContextHolder.getContext());

        double titlePx = DisplayUtil.dipToPx(TITLE_SIZE, AppContextHolder.getContext());

        double topDimPx = topHeight + titlePx - dimPx;
        double downDimPx = downHeight + 10;
        double mapAllHeight = allScreenHeight - topDimPx - downDimPx + dimPx;

        double allheight = allScreenHeight;

        MapStatus mapStatus = mapView.getMapStatus();

        // 地图中心点偏移
        mapStatus.yOffset = (int) ((allheight / 2 - (topDimPx + mapAllHeight / 2)) + DENSITY_PLUS_VALUE);

        mapView.setMapStatus(mapStatus);

        // The same band height is passed to the track layer, here 1720 from the example above.
        mDrawController.setMapShowHeight((int) ((mapAllHeight + DENSITY_PLUS_VALUE)));
    }

    private void clearOffset() {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        MapStatus mapStatus = mapView.getMapStatus();
        mapStatus.yOffset = 0;
        mapView.setMapStatus(mapStatus);
    }

    /**
     * Receives the yaw point count each time a navigation-result track is drawn, if a callback is
     * set.
     */
    public interface CommonCallback {
        void notifyYawPointsCount(int count);
    }

    public CommonCallback getCommonCallback() {
        return mCommonCallback;
    }

    public void setCommonCallback(CommonCallback mCommonCallback) {
        this.mCommonCallback = mCommonCallback;
    }
    /**
     * Built during field initialization before the constructor body; only the handler callback and
     * public methods use it, after construction.
     */
    private TrackRouteLayer mDrawController = new TrackRouteLayer();
}
