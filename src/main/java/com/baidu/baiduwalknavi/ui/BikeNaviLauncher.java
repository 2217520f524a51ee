package com.baidu.baiduwalknavi.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.WalkRouteUtil;
import com.baidu.baiduwalknavi.cloudswitch.TrackbackSwitch;
import com.baidu.baiduwalknavi.cloudswitch.WalkNaviSwitches;
import com.baidu.baiduwalknavi.util.GpsPermissionChecker;
import com.baidu.baiduwalknavi.entry.EntryParam;
import com.baidu.baiduwalknavi.switcher.BikeNaviSwitcher;
import com.baidu.baiduwalknavi.navigation.WalkNaviLauncher;
import com.baidu.baiduwalknavi.operate.OperateActivityManager;
import com.baidu.baiduwalknavi.operate.BikeOperateInfo;
import com.baidu.baiduwalknavi.ui.page.BikeNaviPage;
import com.baidu.baiduwalknavi.ui.widget.WalkDeclareDialog;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.provider.search.util.ErrNoUtil;
import com.baidu.mapframework.tts.MapTTSPlayer;
import com.baidu.mapframework.tts.OnTTSPlayCompleteListener;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.exception.ProtobufResultException;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.walknavi.WNavigator;
import com.baidu.walknavi.enginemgr.IWEngineInitListener;
import com.baidu.wnplatform.routeplan.IWRoutePlanListener;
import com.baidu.wnplatform.tts.IWalkTTSPlayer;

import java.io.IOException;

/**
 * 骑行导航主要业务逻辑辅助类，封装骑行导航启动相关的业务流程。 <br>
 * 各种方法的注释中，统一用序号标识各个阶段的逻辑先后顺序
 */
public class BikeNaviLauncher {

    private static WalkNaviLauncher naviHelper;
    private static IWalkTTSPlayer walkTtsPlayer = new IWalkTTSPlayer() {

        @Override
        public void setOnTTSPlayCompleteListener() {
            // When map TTS finishes playing, this marks the navigator's current speech as ended.
            MapTTSPlayer.getInstance().setOnTTSPlayCompleteListener(new OnTTSPlayCompleteListener() {

                @Override
                public void onPlayComplete() {
                    WNavigator.getInstance().setTTSPlayEnd(true);
                }
            });
        }

        @Override
        public int init() {
            // XXX 暂不实现
            return 0;
        }

        @Override
        public int getState() {
            return MapTTSPlayer.getInstance().getTTSState();
        }

        @Override
        public int playText(String speech, boolean preempt) {

            return MapTTSPlayer.getInstance().playTTSText(speech, preempt);
        }

        @Override
        public void stop() {
            throw new UnsupportedOperationException("stop Unsupported");
        }

        @Override
        public void release() {
            throw new UnsupportedOperationException("release Unsupported");
        }

    };

    /**
     * 启动骑行导航
     * @param context 调用者Activity
     * @param param 调用参数
     * @param helper 调用者辅助类引用
     */
    public static void start(final Activity context, final EntryParam param, WalkNaviLauncher helper) {
        naviHelper = helper;
        // On first use, the engine is initialized only after the declaration is confirmed. If the
        // dialog is closed without confirming, nothing starts.
        if (WNavigator.getInstance().isWNaviFirstUse()) {
            try {
                WalkDeclareDialog walkDeclareDialog = new WalkDeclareDialog(context, "bike_mode");
                walkDeclareDialog.setConfirmListener(new WalkDeclareDialog.DeclareConfirmListener() {

                    @Override
                    public void onConfirm() {
                        WNavigator.getInstance().setWNaviFirstUse(false);
                        initEngine2(context, param);
                    }
                });

                walkDeclareDialog.show();
            } catch (Exception e) {
                // A failure while building or showing the dialog is only logged, and navigation
                // does not start.
                LogUtil2.e(WalkNaviFacade.class.getSimpleName(), "exception", e);
            }
        } else {
            // 1.1 初始化引擎
            initEngine2(context, param);
        }
    }
    
    /**
     * 初始化引擎
     * @param context
     * @param param
     */
    private static void initEngine2(final Activity context, final EntryParam param) {
        // 1.2 初始化引擎后（包括成功或失败），取消进度条
        MProgressDialog.show((FragmentActivity) context, null);
        // context must be a FragmentActivity, because the progress dialog call above casts it.
        int mapHandle = MapViewFactory.getInstance().getMapView().getController().getBaseMap().GetId();
        WNavigator.getInstance().initEngine(context, mapHandle, new IWEngineInitListener() {

            @Override
            public void engineInitSuccess() {
                // 1.2 引擎初始化成功后，开始规划路线
                MProgressDialog.dismiss();
                // The operate status is set before route planning. It is OFF when no operate model
                // is available.
                BikeOperateInfo model = OperateActivityManager.getInstance().getBikeOperateModel();
                if(model != null) {
                    WNavigator.getInstance().setOperateStatus(model.getActivitySwitch());
                } else {
                    WNavigator.getInstance().setOperateStatus(WNavigator.OFF);
                }
                planRoute(context, param);
            }

            @Override
            public void engineInitFail() {
                // 1.2 引擎初始化失败后，提示并退出导航
                MProgressDialog.dismiss();
                // On init failure the engine is quit, so a later start begins from scratch.
                MToast.show(context, R.string.nav_can_not_use);
                WNavigator.getInstance().quit();
            }
        });
    }

    /**
     * 规划路线
     * @param context 上下文对象
     * @param param 调用参数
     */
    private static void planRoute(final Context context, final EntryParam param) {
        // 1.3初始化工作模型
        WNavigator.getInstance().initWorkMode(1, 1);
        // 初始化工作云开关
        WNavigator.getInstance().initCloudControlFlag(WalkNaviSwitches.getInstance().isPoiStreetEnabled(),
                TrackbackSwitch.getInstance().isEnabled());
        // 1.5 先构造规划路线中间点
        if (param.getIntArray("end_x") == null) {
            // Without end points no route is planned and no planning callback follows.
            return;
        }
        int size = param.getIntArray("end_x").length;
        // Index 0 holds the start point and indexes 1..size hold the end points. For example, two
        // end points give arrays of length 3 and ptype {-1, 1, 2}.
        int[] px = new int[size + 1];
        int[] py = new int[size + 1];
        int[] pcityid = new int[size + 1];
        int[] ptype = new int[size + 1];
        // A missing start coordinate or city id falls back to 0.
        px[0] = param.getInt("start_x", 0);
        py[0] = param.getInt("start_y", 0);
        pcityid[0] = param.getInt("start_cityid", 0);
        // The start node is marked with type -1, and each end node gets its 1-based position.
        ptype[0] = -1;
        for (int i = 0; i < size; i++) {
            px[i + 1] = param.getIntArray("end_x")[i];
        }
        for (int i = 0; i < size; i++) {
            // end_y and end_cityid must have at least as many entries as end_x, or these loops
            // throw ArrayIndexOutOfBoundsException.
            py[i + 1] = param.getIntArray("end_y")[i];
        }
        for (int i = 0; i < size; i++) {
            pcityid[i + 1] = param.getIntArray("end_cityid")[i];
        }
        for (int i = 0; i < size; i++) {
            ptype[i + 1] = i + 1;
        }

        // 1.6 设置路线节点
        boolean ret = WNavigator.getInstance().getRoutePlaner().setBikeNaviNodes(px, py, pcityid, ptype);
        if (ret == false) {
            // If the engine rejects the nodes, planning stops before the progress dialog is shown,
            // so there is nothing to dismiss.
            return;
        }
        // 1.7 进行路线规划
        MProgressDialog.show((FragmentActivity) context, null);
        MapTTSPlayer.getInstance().initPlayer();
        WNavigator.getInstance().initWalkTTSListener(walkTtsPlayer);
        // The listener must be registered before calcRoute below, so that every planning outcome
        // dismisses the progress dialog.
        WNavigator.getInstance().setRoutePlanListener(new IWRoutePlanListener() {

            @Override
            public void onRoutePlanYawingSuccess() {
                MProgressDialog.dismiss();
            }

            @Override
            public void onRoutePlanYawingFail() {
                MProgressDialog.dismiss();
                WNavigator.getInstance().quit();
            }

            @Override
            public void onRoutePlanStart() {
                throw new UnsupportedOperationException("onRoutePlanStart Unsupported");
            }

            @Override
            public void onRoutePlanSuccess() {
                // 1.7.1 规划路线成功后的处理
                MProgressDialog.dismiss();
                // 1.7.1.2 检查起点是否靠近当前位置
                // 获取应该有的起点坐标
                Point currentLoc = RouteSearchUtils2.getCurrentLocationPoint();
                // naviHelper is static and is only assigned in start, so start must have run
                // before this callback.
                WalkPlan planNode = naviHelper.getWalkPlan();
                // With no plan or no usable location, the proximity check is skipped and
                // navigation opens directly.
                if (planNode == null || GpsPermissionChecker.isLocationUnavailable()) {
                    launchNaviPage(context, param);
                } else {
                    Point startPoint = WalkRouteUtil.getStartPoint(planNode);
                    checkStartAndNavigate(context, startPoint, currentLoc, param);
                }
            }

            @Override
            public void onRoutePlanFail(int errorCode) {
                // 1.7.2 规划线路失败后的处理
                MProgressDialog.dismiss();
                BikeNaviLauncher.showRouteError(errorCode);
            }

            @Override
            public void onRoutePlanCanceled() {
                MProgressDialog.dismiss();
                WNavigator.getInstance().quit();
            }
        });
        updateStatistics();
        WNavigator.getInstance().getRoutePlaner().calcRoute(14, param.getInt("route_data_mode", 0),
                param.getBuffer("route_buff"));
    }
    
    /**
     * 检查导航起点是否与定位点一致
     * @param context
     * @param startPoint 导航起点
     * @param loc 定位点
     * @param param 入参
     */
    private static void checkStartAndNavigate(Context context, Point startPoint, Point loc, EntryParam param) {
        // 1.7.1.2 检查起点是否靠近当前位置
        // 1.7.1.2.1 和当前位置对比
        if (naviHelper.isNearby(startPoint, loc)) {
            launchNaviPage(context, param);
        } else {
            // 1.7.1.2.2 当前位置不靠近起点，检查当前位置是否靠近路线 50
            if (WNavigator.getInstance().checkPointNearbyRoute(loc.getDoubleX(), loc.getDoubleY(), 50)) {
                WNavigator.getInstance().quit();
                naviHelper.notifyCallback();
            } else {
                // 1.7.1.2.2.1 当前位置不靠近路线 50km
                if (WNavigator.getInstance().checkPointNearbyRoute(loc.getDoubleX(), loc.getDoubleY(), 50000)) {
                    WNavigator.getInstance().quit();
                    naviHelper.notifyCallback();
                } else {
                    MToast.show(context, R.string.wn_start_and_loc_too_far);
                    // 不靠近当前位置和规划的路线，不进入导航
                    WNavigator.getInstance().quit();
                }
            }
        }
    }



    /**
     * 启动导航prelaunch
     */
    private static void initNaviSwitcher() {
        // preLaunch and the switcher must be in place before the navigation page is opened.
        WNavigator.getInstance().preLaunch();
        WNavigator.getInstance().setWNaviSwitcher(new BikeNaviSwitcher());
    }

    /**
     * 启动导航
     * @param context
     * @param entryParam
     */
    private static void launchNaviPage(Context context, EntryParam entryParam) {
        initNaviSwitcher();
        // The recording check runs before navigation, so recording starts before the page appears.
        if (isRecording()) {
            WalkNaviFacade.startRecord();
        }
        TaskManagerFactory.getTaskManager().navigateTo(context, BikeNaviPage.class.getName(), null,
                (Bundle) entryParam.getData());
    }

    private static void showRouteError(int error) {
        String errInfo = ErrNoUtil.getErrInfo(error);
        // The message reads as the error text followed by the code in parentheses, for example
        // "...(5)". The application context is used here, not an activity.
        MToast.show(AppContextHolder.getContext(), errInfo + "(" + error + ")");
        WNavigator.getInstance().quit();
    }
    
    /**
     * 更新网络统计
     */
    public static void updateStatistics() {
        // Statistics are only updated while the navigator is running. The call before calcRoute is
        // skipped if the engine is not running yet.
        if (WNavigator.getInstance().isRunning()) {
            WNavigator.getInstance().updateWalkNaviNetStatistics();
        }
    }

    /**
     * 播放后台语音
     */
    public static void speakBackground() {
        if (WNavigator.getInstance().isRunning()) {
            WNavigator.getInstance().speakBackgroundVoice();
        }
    }
    
    /**
     * 获取路线数据
     */
    public static AbstractSearchResult getRouteData() throws IOException, ProtobufResultException {
        if(WNavigator.getInstance().isRunning()) {
            return WNavigator.getInstance().getNaviGuidance().getRouteDataBuffer();
        }
        // Returns null when the navigator is not running.
        return null;
    }
    
    public static boolean isRecording() {
        boolean b = false;
        // 服务端开关
        BikeOperateInfo model = OperateActivityManager.getInstance().getBikeOperateModel();
        if(model != null && model.getActivitySwitch() == WNavigator.ON) {
            b = true;
        }
        // This is true when the server switch is ON or when recording is supported locally.
        return b || isRecordSupported();
    }

    /**
     * 是否支持开始记录功能
     * @return
     */
    public static boolean isRecordSupported() {
        return true;
    }

}
