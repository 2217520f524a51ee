/*
 * Runs one walking-navigation session on a framework page by driving the WNavigator singleton.
 * onCreateView attaches the shared map view, registers callbacks, calls ready() and caches the
 * container view the navigator builds; onViewCreated then starts navigation once. Page lifecycle
 * calls are passed on to the navigator as start, stop, pause and resume. While the page is
 * started, each location fix is copied into a WLocData and pushed to the navigator. The navigator
 * calls back through naviListener to switch between the normal map and an AR camera layer, open
 * activity or web pages, return to route results, or exit to the walk result page with statistics
 * and activity data.
 */
package com.baidu.baiduwalknavi.ui.page;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.page.RouteResultDetailSegmentMapPage;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.WalkRouteUtil;
import com.baidu.baiduwalknavi.lightmap.WNLightMapView;
import com.baidu.baiduwalknavi.operate.WnWebShellActivity;
import com.baidu.baiduwalknavi.operate.OperateModel;
import com.baidu.baiduwalknavi.operate.WalkOperateModel;
import com.baidu.baiduwalknavi.operate.OperateActivityManager;
import com.baidu.baiduwalknavi.operate.monitor.NetStatusMonitor;
import com.baidu.baiduwalknavi.operate.monitor.DeviceStateChecker;
import com.baidu.baiduwalknavi.ui.WalkNaviLauncher;
import com.baidu.baiduwalknavi.ui.widget.ArCameraView;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mecp.wear.eventbean.StopWalkNavEvent;
import com.baidu.mecp.wear.nav.walkandbike.WearWalkOrBikeNavController;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.ThreadUtil;
import com.baidu.walknavi.IWNavigatorListener;
import com.baidu.walknavi.WNavigator;
import com.baidu.walknavi.npc.NpcSDKManager;
import com.baidu.walknavi.segmentbrowse.WSegmentBrowseUtil;
import com.baidu.wnplatform.model.datastruct.WLocData;
import com.baidu.wnplatform.settting.WorkModeConfig;
import com.baidu.wnplatform.statistics.WNaviStatistics;

import com.baidu.baiduwalknavi.route.NaviRouteInfo;
import com.baidu.baiduwalknavi.navigation.WalkNaviManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BWalkNaviPage extends BasePage {
    /**
     * Set once startNav succeeds so a re-created view does not start navigation a second time;
     * goToResultPage and cleanupNavi clear it.
     */
    boolean navStarted = false;
    /**
     * Navigation UI cached from initContainerView. While it is non-null, onCreateView reuses it
     * and skips ready(). goToResultPage nulls it so the next creation builds a fresh session.
     */
    private View containerView = null;
    /**
     * Result of WNavigator.ready; when false, onViewCreated returns early and onResume skips
     * everything after npcResume.
     */
    private boolean navReady;

    // 切换到AR模式的回调
    private IWNavigatorListener.WalkNaviModeSwitchListener modeSwitchListener;
    // 相机布局到Container
    private RelativeLayout cameraContainer;
    // AR界面
    private ArCameraView arCameraView;
    // 轻地图
    WNLightMapView lightMapView;

    // 入口来源
    private String sourceFrom;
    // 活动信息
    private OperateModel walkOperateInfo;

    /**
     * True only when the exit came from a StopWalkNavEvent; goToResultPage passes it to the wear
     * controller's exitWalkNav.
     */
    private boolean stopByEvent = false;

    // 退后台时长
    private long pauseTime = 0;
    /**
     * Whole seconds summed over every onStop-to-onResume gap. pauseTime holds the onStop
     * timestamp, or 0 when no stop is waiting to be counted.
     */
    private int backgroundTime = 0;

    // 最小打点距离
    public static final int TRACK_MIN_DISTANCE = 50;

    public static final int GREENTEA_MIN_DISTANCE = 1;

    // 模拟定位提示弹窗
    private BMAlertDialog mockLocationDialog;

    /**
     * IWNaviListener实现
     */
    private IWNavigatorListener naviListener = new IWNavigatorListener() {
        // Dispatch on pageJump. 1 restores overlays and returns to route results, 2 expects a
        // Bundle for an activity page, and 3 expects a String URL. Any other value is ignored, and
        // a mismatched arg type fails at the cast.
        @Override
        public void onPageJump(int pageJump, Object arg) {
            if (pageJump == 1) {
                // 恢复兼容图层
                if (WNavigator.getInstance().getNaviSwitcher() != null) {
                    // Puts back the overlays saved in onCreateView before leaving for the route
                    // result page.
                    WNavigator.getInstance().getNaviSwitcher().restoreCompatibleOverLays();
                }

                jumpToRouteResult(); // 返回到路线结果页
            } else if (pageJump == 2) {
                openOperatePage((Bundle) arg);
            } else if (pageJump == 3) {
                openWebUrl((String) arg);
            }
        }

        @Override
        public void onWalkNaviModeChange(int mode, final IWNavigatorListener.WalkNaviModeSwitchListener listener) {
            handleModeSwitch(mode, listener);

        }

        // An exit started by the navigator goes straight to the result flow. Unlike exitNavi, it
        // neither removes the location listener nor calls quit here.
        @Override
        public void onNaviExit() {
            goToResultPage();
        }
    };

    /**
     * 定位监听，定位结果传给导航SDK
     */
    LocationChangeListener locationListener = new LocationChangeListener() {
        @Override
        public void onLocationChange(LocationManager.LocData locData) {
            // Null updates are dropped; otherwise each field is copied one-to-one into the
            // navigator's own location type.
            if (locData != null) {
                WLocData wLocdata = new WLocData();
                wLocdata.latitude = locData.latitude;
                wLocdata.longitude = locData.longitude;
                wLocdata.altitude = locData.altitude;
                wLocdata.speed = locData.speed;
                wLocdata.accuracy = locData.accuracy;
                wLocdata.buildingId = locData.buildingId;
                wLocdata.floorId = locData.floorId;
                wLocdata.indoorState = locData.indoorState;
                wLocdata.isIndoorMode = locData.isIndoorMode;
                wLocdata.networkLocType = locData.networkLocType;
                // A fixed coordinate type code is sent with every update, alongside onGetCoordType
                // asking LocationManager for BD09LL coordinates.
                wLocdata.coordType = 2;

                WNavigator.getInstance().triggerLocation(wLocdata); // navi ui sdk 的定位更新回调
            }
        }

        @Override
        public LocationChangeListener.CoordType onGetCoordType() {
            return LocationChangeListener.CoordType.CoordType_BD09LL;
        }
    };

    /**
     * There are three outcomes. It returns null when the activity is gone or ready() fails. If a
     * containerView is cached, it returns that view after only re-attaching the map and
     * re-registering on EventBus. Otherwise it returns a freshly built container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 保存已经覆盖的图层
        if (WNavigator.getInstance().getNaviSwitcher() != null) {
            // Saves the current overlays so restoreCompatibleOverLays can put them back when
            // jumping to route results.
            WNavigator.getInstance().getNaviSwitcher().save();
        }

        // 保持屏幕常亮
        if (getActivity() != null) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // The camera container belongs to the activity layout, not to this page's view, so it
            // is looked up on the activity. It stays null when there is no activity.
            cameraContainer = (RelativeLayout) getActivity().findViewById(R.id.walk_camera_container);
        }

        // 如果当前Activity为空则终止流程
        if (getActivity() == null || getActivity().isFinishing()) {
            return null;
        }

        // 导航已经启动且containerView不为空，则直接返回
        if (containerView != null) {
            // Registration is repeated here because onDestroyView unregisters while the cached
            // container, and so the running session, survives.
            WNavigator.getInstance().attachMapView(getActivity(), MapViewFactory.getInstance().getMapView());
            EventBus.getDefault().register(this);
            return containerView;
        }

        // initialize
        WNavigator.getInstance().attachMapView(getActivity(), MapViewFactory.getInstance().getMapView());
        // 设置导航回调接口，实现地图相关操作的回调
        WNavigator.getInstance().setNavigatorListener(naviListener);

        // 设置活动信息
        setupOperateInfo();

        // 创建导航引擎且为进入导航做必要准备
        navReady = WNavigator.getInstance().ready(getActivity(), getPageArguments(), WalkRouteUtil.isSimulateSupported());
        if (!navReady) {
            return null;
        }

        // 从导航ui sdk获取containerView，实现导航界面展示
        containerView = WNavigator.getInstance().initContainerView(getActivity());

        // 初始化日常导航轻地图
        RelativeLayout lightMapContainer = WNavigator.getInstance().getLightMapViewContainer();
        // The light-map container is optional. When present, a WNLightMapView is added, and
        // tapping the container logs a statistic and asks the navigator for walk mode 1.
        if (lightMapContainer != null) {
            lightMapView = new WNLightMapView(getActivity());
            lightMapContainer.addView(lightMapView);
            lightMapContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ControlLogStatistics.getInstance().addLog("FootNaviPG.normalNaviEntry");
                    WNavigator.getInstance().setWalkNaviMode(1, false);
                }
            });
        }


        if (getPageArguments() != null) {
            // Entry source from the "fr" argument, empty when the argument is absent.
            sourceFrom = getPageArguments().getString("fr", "");
        }

        EventBus.getDefault().register(this);
        WearWalkOrBikeNavController.getInstance().initWalkGuideListener(getActivity());

        // Starts the background-time count fresh for the new session.
        pauseTime = 0;
        backgroundTime = 0;

        return containerView;
    }

    /**
     * Activity models are fetched only when launched_from is 0 (it defaults to -1 when absent).
     * Nothing is passed to the navigator unless both models are non-null, but walkOperateInfo
     * keeps whatever the manager returned either way.
     */
    private void setupOperateInfo() {
        int launchedFrom = -1;
        if (getPageArguments() != null) {
            launchedFrom = getPageArguments().getInt("launched_from", -1);
        }

        // 从活动页面进入则建立活动内容并设置到导航ui sdk
        if (launchedFrom == 0) {
            // 获取活动配置信息
            walkOperateInfo = OperateActivityManager.getInstance().getWalkActivityModel();
            WalkOperateModel walkOperateModel = OperateActivityManager.getInstance().getWalkOperateModel();

            if (walkOperateInfo != null && walkOperateModel != null) {
                // 设置活动配置信息
                WNavigator.getInstance().setWalkOperateInfo(walkOperateInfo, walkOperateModel.getOperateInfo());
                // 启动网络状态监控
                NetStatusMonitor.getInstance().start(getActivity());
                // 设置本地机型信息
                Bundle bundle = new Bundle();
                // Device info for the navigator: root and SIM status as ints from
                // DeviceStateChecker, plus a fixed OS name.
                bundle.putInt("root", DeviceStateChecker.getInstance().isRooted());
                bundle.putInt("cell", DeviceStateChecker.getInstance().getSimStatus(getActivity()));
                bundle.putString("os", "Android");
                WNavigator.getInstance().setPhoneConfig(bundle);
            }
        }
    }

    /**
     * 组装AR模式界面
     *
     * @param mode 导航模式
     * @param listener 结果回调接口
     */
    private void handleModeSwitch(int mode, final IWNavigatorListener.WalkNaviModeSwitchListener listener) {
        // The listener is stored because the result may arrive later, through
        // onRequestPermissionsResult. onSuccess or onFailed is called on it there, in enterArMode,
        // or right here for normal mode.
        modeSwitchListener = listener;
        final Activity activity = getActivity();

        if (activity == null) {
            return;
        }

        // Only MapsActivity hosts are handled. With any other activity, or when WorkModeConfig
        // reports neither normal nor AR mode, the listener is never called.
        if (activity instanceof MapsActivity) {
            if (WorkModeConfig.getInstance().isNormalMode()) {
                restoreNormalMap();
                modeSwitchListener.onSuccess();
            } else if (WorkModeConfig.getInstance().isArMode()) {
                // From API 23 the camera permission is checked at runtime. Without it, a request
                // with code 3001 is issued, and showArView waits for onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (activity.checkSelfPermission(Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                        // 权限未打开
                        activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 3001);
                    } else {
                        showArView();
                    }
                } else {
                    showArView();
                }
            }
        }
    }

    /**
     * 隐藏相机界面，恢复普通地图
     */
    private void restoreNormalMap() {
        // Reverses enterArMode. It hides the camera and stops the preview, turns off the
        // transparent pixel format, and restores the map's background, base layers, touch and
        // status limits. onDestroyView also calls it.
        if (cameraContainer != null) {
            cameraContainer.setVisibility(View.GONE);
        }
        if (arCameraView != null) {
            arCameraView.stopPreview();
        }

        MapViewFactory.getInstance().getMapView().setPixelFormatTransparent(false);
        WNavigator.getInstance().getNaviMap().resetBackgroundColor();
        WNavigator.getInstance().getNaviMap().showBaseLayers(true);
        WNavigator.getInstance().getNaviMap().enableTouch();
        WNavigator.getInstance().getNaviMap().resetMapStatusLimits();

        // recover zoom level
        MapStatus curStatus = MapViewFactory.getInstance().getMapView().getMapStatus();
        // Brings the main map back from the AR zoom level of 25 to 19.
        curStatus.level = 19;
        MapViewFactory.getInstance().getMapView().setMapStatus(curStatus);
    }

    /**
     * Releases the camera view and nulls it so a later showArView would create a new one; it does
     * nothing unless both container and view exist.
     */
    private void removeArView() {
        if (cameraContainer != null && arCameraView != null) {
            cameraContainer.removeView(arCameraView);
            arCameraView.release();
            arCameraView = null;
        }
    }

    /**
     * The first AR entry creates the camera view and adds it to the container, which must already
     * be non-null. Later entries reuse that view and restart the preview that restoreNormalMap
     * stopped.
     */
    private void showArView() {
        if (arCameraView == null) {
            arCameraView = new ArCameraView(getActivity());
            cameraContainer.addView(arCameraView);
        } else {
            arCameraView.startPreview();
        }

        enterArMode();
    }

    /**
     * Turns the main map into a transparent layer over the camera: no background, no base layers,
     * touch disabled, AR status limits and zoom 25.
     */
    private void enterArMode() {
        if (cameraContainer != null) {
            cameraContainer.setVisibility(View.VISIBLE);
        }

        WNavigator.getInstance().getNaviMap().setBackgroundTransparent();
        WNavigator.getInstance().getNaviMap().showBaseLayers(false);
        WNavigator.getInstance().getNaviMap().disableTouch(false);
        WNavigator.getInstance().getNaviMap().setArMapStatusLimits();


        MapStatus curStatus = MapViewFactory.getInstance().getMapView().getMapStatus();
        curStatus.level = 25;
        MapViewFactory.getInstance().getMapView().setMapStatus(curStatus);


        // After 100 ms the light map is recentered on the current location at level 19, with no y
        // offset and no tilt.
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
                if (lightMapView != null && lightMapView.getMapView() != null) {
                    MapStatus curStatus = lightMapView.getMapView().getMapStatus();
                    curStatus.yOffset = 0;
                    curStatus.overlooking = 0;

                    curStatus.level = 19;
                    curStatus.centerPtX = locData.longitude;
                    curStatus.centerPtY = locData.latitude;

                    lightMapView.getMapView().setMapStatus(curStatus);
                }
            }
        }, 100L);

        // The map's pixel format becomes transparent last, just before reporting success to the
        // listener stored by handleModeSwitch.
        MapViewFactory.getInstance().getMapView().setPixelFormatTransparent(true);
        modeSwitchListener.onSuccess();
    }

    /**
     * Only code 3001, the camera request from handleModeSwitch, is handled. A denial shows a toast
     * and calls onFailed, and a grant shows the AR view. An empty result array, as on a cancelled
     * request, leaves the listener uncalled.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 3001: { // Request for camera
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // permission was not granted, 权限不够
                    MToast.show(getActivity(), "没有相机权限,请打开后重试");
                    modeSwitchListener.onFailed();
                } else if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, 展示AR界面
                    showArView();
                }
                break;
            }
        }
    }

    /**
     * Starts navigation at most once per session. It is skipped when the activity is gone, ready
     * failed, or navStarted is already true. If startNav returns false, exitNavi runs the result
     * flow and quits.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 检查页面状态
        if (getActivity() == null || getActivity().isFinishing() || !navReady) {
            return;
        }

        if (navStarted) {
            return;
        }

        if (!WNavigator.getInstance().startNav()) {
            exitNavi();
        } else {
            navStarted = true;
        }
    }

    /**
     * npcResume runs before the early return, so it is called even when navigation is not ready.
     */
    @Override
    public void onResume() {
        super.onResume();
        WNavigator.getInstance().npcResume();

        if (getActivity() == null || getActivity().isFinishing() || !navReady) {
            return;
        }

        // Adds the time since the last onStop before the navigator resumes.
        accumulateBackgroundTime();
        WNavigator.getInstance().resume();

        // Below API 23 the mock-location check runs on every resume, but only while tracks are
        // uploaded and the navigator mode is 1. From API 23 the mock state comes from the
        // navigator later, in goToResultPage.
        if (Build.VERSION.SDK_INT < 23) {
            int navimode = WNavigator.getInstance().getNaviMode();
            if (shouldUploadTrack() && navimode == 1) {
                // resume之后检查模拟定位并弹框
                checkMockLocation();
            }
        }
    }

    /**
     * Returns true when the activity switch is ON and the activity's need-upload flag is ON.
     * Otherwise it falls back to WalkNaviLauncher.isRecordAllowed. For example, switch ON with
     * need-upload OFF returns whatever isRecordAllowed gives.
     */
    private boolean shouldUploadTrack() {
        boolean ret = false;

        if (isActivitySwitchOn()) {
            if (walkOperateInfo != null) {
                if (walkOperateInfo.getNeedUpload() == WNavigator.ON) {
                    ret = true;
                } else if (walkOperateInfo.getNeedUpload() == WNavigator.OFF) {
                    // do nothing..
                }
            }
        }

        if (!ret) {
            ret = WalkNaviLauncher.isRecordAllowed();
        }
        return ret;
    }

    /**
     * True only when activity data exists and its switch equals WNavigator.ON; null data or any
     * other value gives false.
     */
    private boolean isActivitySwitchOn() {
        boolean ret = false;

        if (walkOperateInfo != null) {
            if (walkOperateInfo.getActivitySwitch() == WNavigator.ON) {
                ret = true;
            } else if (walkOperateInfo.getActivitySwitch() == WNavigator.OFF) {
                // do nothing..
            }
        }

        return ret;
    }

    /**
     * greenrobot EventBus delivers this on the main thread because of the onEventMainThread name.
     * The exit is flagged as event-driven before exitNavi so the wear controller is told.
     */
    public void onEventMainThread(StopWalkNavEvent event) {
        stopByEvent = true;
        exitNavi();
    }

    @Override
    public void onPause() {
        super.onPause();
        WNavigator.getInstance().npcPause();
        WNavigator.getInstance().pause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Location fixes reach the navigator only between onStart and onStop. Page status is 0
        // while started and 1 after onStop.
        LocationManager.getInstance().addLocationChangeLister(locationListener);
        WNavigator.getInstance().setPageStatus(0);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocationManager.getInstance().removeLocationChangeLister(locationListener);
        WNavigator.getInstance().stop();
        WNavigator.getInstance().setPageStatus(1);

        // Read by accumulateBackgroundTime on the next onResume.
        pauseTime = System.currentTimeMillis();
    }

    @Override
    public int[] getCustomAnimations() {
        return new int[] { 0, 0, 0, 0 };
    }

    private void checkMockLocation() {
        // Reads the legacy secure mock_location setting with 0 as the default; any nonzero value
        // counts as enabled. Exceptions while building the dialog are swallowed.
        final int val = Settings.Secure.getInt(getActivity().getContentResolver(), "mock_location", 0);
        if (val != 0) {
            try {
                showMockLocationDialog();
            } catch (Exception e) {

            }
        }
    }

    private void showMockLocationDialog() {
        if (walkOperateInfo != null) {
            walkOperateInfo.getActivityName();
        }

        // Nothing is shown when the activity is gone. An earlier dialog is dismissed first, so
        // mockLocationDialog holds at most one.
        Activity activityContex = getActivity();
        if (activityContex == null || activityContex.isFinishing()) {
            return;
        }
        if (mockLocationDialog!=null) {
            mockLocationDialog.dismiss();
            mockLocationDialog = null;
        }
        // The positive button stops the walk record. The negative button opens the development
        // settings screen, ignoring any failure to start it. Back also stops the record, and
        // returning false lets the dialog handle the key as usual.
        mockLocationDialog = new BMAlertDialog.Builder(activityContex).setTitle(activityContex.getString(R.string.string_attention)).setMessage(getMockAlertText(activityContex)).setPositiveButton(activityContex.getString(R.string.wn_go_on), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WNavigator.getInstance().stopWalkRecord();
                    }
                }).setNegativeButton(activityContex.getString(R.string.wn_go_setting), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent mIntent = new Intent();
                            mIntent.setAction(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                            startActivity(mIntent);
                        } catch (Exception e) {

                        }
                    }

                }).setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            WNavigator.getInstance().stopWalkRecord();
                        }
                        return false;
                    }
                }).create();
        // Shown 1.5 s later, and only if the dialog is still held and the activity is not
        // finishing at that moment.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mockLocationDialog != null && !activityContex.isFinishing()) {
                    mockLocationDialog.show();
                }
            }
        }, 1500L);

    }



    /**
     * Returns an empty string when context is null.
     */
    private String getMockAlertText(Activity context) {
        String confirmAlertText = "";

        if (context != null) {
            confirmAlertText = context.getString(R.string.wn_mock_alert);
        }

        return confirmAlertText;
    }

    @Override
    public boolean onBackPressed() {
        WNavigator.getInstance().onBackPressed();
        return true;
    }

    /**
     * Tears down in this order: restores the normal map, releases the AR view, destroys the NPC
     * SDK, unregisters from EventBus and detaches the map. Finally it empties the container's
     * parent, removing every child and not only containerView, so a cached container can be added
     * again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        restoreNormalMap();

        removeArView();
        // npc sdk destroy
        NpcSDKManager.getInstance().onDestroy();
        EventBus.getDefault().unregister(this);
        WNavigator.getInstance().detachMapView();
        if (containerView != null && containerView.getParent() != null) {
            ((ViewGroup) containerView.getParent()).removeAllViews();
        }
    }

    /**
     * Makes the page impose its own orientation, which getDefaultRequestedOrientation sets to
     * portrait.
     */
    @Override
    public boolean shouldOverrideRequestedOrientation() {
        return true;
    }

    @Override
    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * 打开活动页中的web类型活动页
     * @param contentUrl 活动页的url
     */
    private void openWebUrl(String contentUrl) {
        // Opens the web shell activity with the URL under "url_key"; nothing happens if the page
        // has no activity.
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, WnWebShellActivity.class);
            intent.putExtra("url_key", contentUrl);
            activity.startActivity(intent);
        }
    }

    /**
     * 打开活动页
     * @param bundle 活动页的详细信息
     */
    private void openOperatePage(Bundle bundle) {
        // Any exception from opening the activity page is printed and swallowed, so the navigation
        // page stays up.
        try {
            WalkNaviManager.openOperatePage(getActivity(), bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回路线结果页，需要重新组装数据给路线结果页
     */
    private void jumpToRouteResult() {
        // Rebuilds what the route result page reads from RouteSearchManager. That is one segment
        // list from WalkRouteUtil wrapped in an outer list, a title list for route plan 9 with the
        // current car strategy, and segment index 0.
        ArrayList<HashMap<String, Object>> mListItem = new ArrayList<>();
        WalkRouteUtil.buildSegmentList(mListItem);
        ArrayList<ArrayList<HashMap<String,Object>>> listItem = new ArrayList<>();
        listItem.add(mListItem);

        Bundle bundle = new Bundle();
        bundle.putBoolean("page_from", false);
        bundle.putInt("routePlan", 9);
        ArrayList<HashMap<String, Object>> mGroupListItems =
                RouteSearchUtils2.buildTitleList(9,
                        RouteSearchManager.getInstance().getLegacySearchParam().mCarStrategy, 0);
        RouteSearchManager.getInstance().setTitleList(mGroupListItems);
        RouteSearchManager.getInstance().setSegmentInfoList(listItem);
        RouteSearchManager.getInstance().setSegmentIndex(0);

        RouteSearchParam mRouteSearchParam = RouteSearchManager.getInstance().getLegacySearchParam();
        // The end node point is set from NaviRouteInfo's route end point only when the search
        // parameter, its end node and NaviRouteInfo's end point are all non-null. Unlike
        // goToResultPage, the stored end point is not cleared here.
        if (mRouteSearchParam != null && mRouteSearchParam.mEndNode != null && NaviRouteInfo.getInstance() != null
              && NaviRouteInfo.getInstance().getEndPoint() != null) {
            mRouteSearchParam.mEndNode.pt = new Point(NaviRouteInfo.getInstance().getRouteEndPoint());
        }
        // Stores the possibly modified search parameter back into the manager before navigating.
        RouteSearchManager.getInstance().setLegacySearchParam(RouteSearchManager.getInstance().getLegacySearchParam());

        TaskManagerFactory.getTaskManager()
              .navigateTo(getActivity(), RouteResultDetailSegmentMapPage.class.getName(), bundle);
    }

    /**
     * 累计后台时间
     */
    private void accumulateBackgroundTime () {
        // A pauseTime of 0 means no onStop since the last count, so nothing is added. Example:
        // stopped at 10 000 ms and resumed at 75 500 ms gives 65 500 / 1000 = 65 seconds, with the
        // fraction dropped.
        if (pauseTime == 0) {
            return;
        }
        long curTime = System.currentTimeMillis();
        int back = (int)((curTime - pauseTime) / 1000);
        backgroundTime += back;
        pauseTime = 0;
    }

    /**
     * Ends the page's session state, then either goes back or opens the walk result page,
     * depending on the distance in the navigator's JSON statistics.
     */
    private void goToResultPage() {
        WearWalkOrBikeNavController.getInstance().exitWalkNav(stopByEvent);

        // Background time is logged only when it is nonzero.
        if (backgroundTime != 0) {
            ControlLogStatistics.getInstance().addArg("time", "" + backgroundTime);
            ControlLogStatistics.getInstance().addLog("FootNaviPG.background_time");
        }

        // Clearing these makes the next onCreateView build and start a new session.
        navStarted = false;
        containerView = null;

        String data = WNavigator.getInstance().GetWalkCountData();
        LogUtil2.e("yang10", "GetWalkCountData:" + data);

        try {
            JSONObject json = new JSONObject(data);
            // dDistance is read as a double and truncated. When it is missing, optDouble gives
            // NaN, which casts to 0, so the page goes back. Example: 50.9 becomes 50, which is at
            // most 50, so no result page.
            int distance = (int) json.optDouble("dDistance");
            // 少于50米，直接返回，不跳转结果页
            if (distance <= TRACK_MIN_DISTANCE) {
                goBack();
                return;
            }
        } catch (JSONException e) {
            // Statistics that cannot be parsed are treated like a short walk: the page just goes
            // back.
            LogUtil2.printException(BWalkNaviPage.class.getSimpleName(), "exception", e);
            goBack();
            return;
        }

        RouteSearchParam mRouteSearchParam = RouteSearchManager.getInstance().getLegacySearchParam();
        // Copies NaviRouteInfo's end point into the search parameter, then clears it so the next
        // exit's check finds it null.
        if (mRouteSearchParam != null && mRouteSearchParam.mEndNode != null && NaviRouteInfo.getInstance() != null
              && NaviRouteInfo.getInstance().getEndPoint() != null) {
            mRouteSearchParam.mEndNode.pt = new Point(NaviRouteInfo.getInstance().getEndPoint());
            NaviRouteInfo.getInstance().setEndPoint(null);
        }

        int id = 0;
        Bundle trackbundle = new Bundle();

        // nav_id and the mock flag are filled only when the activity switch is on; otherwise id
        // stays 0 and has_gps_mock is absent.
        if (isActivitySwitchOn()) {
            // 获取id
            id = WNavigator.getInstance().getNaviGuidance().getNavId();

            // 获取定位模拟状态
            boolean isMock = false;
            // Below API 23 the system mock_location setting decides; from API 23 the navigator's
            // isMock answer is used.
            if (Build.VERSION.SDK_INT < 23) {
                int val = Settings.Secure.getInt(getActivity().getContentResolver(), "mock_location", 0);
                if (val != 0) {
                    isMock = true;
                }
            } else {
                isMock = WNavigator.getInstance().isMock();
            }

            // 将定位模拟状态通过bundle传入
            trackbundle.putBoolean("has_gps_mock", isMock);
        }

        // 将活动配置数据传入，跳转结果页时，需要根据数据进行不同内容展示
        if (walkOperateInfo != null) {
            // With activity data, the result page gets the activity key, switch, navigation id,
            // gift URL, upload flag and hint texts. Without it, only operate_key 0 is set.
            trackbundle.putString("operate_id", walkOperateInfo.getActivityKey());
            trackbundle.putInt("operate_key", walkOperateInfo.getActivitySwitch());
            trackbundle.putInt("nav_id", id);
            trackbundle.putString("click_url", walkOperateInfo.getGiftUrl());
            trackbundle.putInt("need_upload", walkOperateInfo.getNeedUpload());
            trackbundle.putString("get_gift_hint_text", walkOperateInfo.getGetGiftHintText());
            trackbundle.putString("get_gift_hint_color", walkOperateInfo.getGetGiftHintColor());
        } else {
            // 如果活动数据为空,则将开启活动置为0
            trackbundle.putInt("operate_key", 0);
        }


        // 唤起类型
        trackbundle.putString("provoke_type_bundle_key",
              "provoke_type_walk");

        // 步行统计数据及请求id
        trackbundle.putString("jsonstring_bundle_key", data);
        // The same id is also sent as the energy request id; it is 0 when the activity switch is
        // off.
        trackbundle.putInt("energy_requestid_bundle_key", id);

        // 跳转到结果页
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                WbNaviResultPage.class.getName(), trackbundle);

        WNaviStatistics.getInstance().addLog("FootNaviPG.goEndPage");
    }

    /**
     * Clears segment-browse data, quits the navigator and resets the session fields so the next
     * onCreateView starts over.
     */
    private void cleanupNavi() {
        WSegmentBrowseUtil.clean();
        WNavigator.getInstance().quit();
        navStarted = false;
        containerView = null;
    }

    /**
     * Used when startNav fails and for StopWalkNavEvent. It stops location feeding, runs the
     * result flow, which navigates away or goes back, and only then quits the navigator.
     */
    private void exitNavi() {
        LocationManager.getInstance().removeLocationChangeLister(locationListener);
        goToResultPage();
        WNavigator.getInstance().quit();
    }
}
