/*
 * Runs a background driving-cruise session for a service and reports its state to outside
 * receivers. init registers a network-change handler, an engine message handler and a system
 * location listener, then seeds the route guider with the last known location. Each WGS84 fix
 * starts the engine cruise once if launch is wanted, then passes the fix to updateLocation, which
 * feeds both the map overlay and the guider. If launch is not wanted, the fix calls quitCruise
 * instead. GPS, network, offline-data, start and stop events go out as broadcast intents plus an
 * optional listener call, and some repeats are throttled. quitCruise undoes init's registrations
 * on the lazily created shared instance.
 */
package com.baidu.navisdk.ui.cruise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.base.MsgHandler;
import com.baidu.navisdk.comapi.geolocate.ILocationListener;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeguide.OnRGInfoListener;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.model.MainMapModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.ui.cruise.control.CruiseMapController;
import com.baidu.navisdk.ui.cruise.model.CruiseCacheStatus;
import com.baidu.navisdk.ui.cruise.model.CruiseCameraType;
import com.baidu.navisdk.ui.cruise.model.CruiseUIModel;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.util.listener.NetworkListener;
import com.baidu.navisdk.util.logic.BNLocateTrackManager;
import com.baidu.navisdk.util.logic.BNLocationManagerProxy;
import com.baidu.navisdk.util.logic.BNSysLocationManager;
import com.baidu.navisdk.util.statistic.CruiseStatItem;
import com.baidu.navisdk.vi.VMsgDispatcher;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comjni.map.basemap.LocationCallback;

import java.math.BigDecimal;
import java.util.Vector;

/**
 * Singleton whose session flags (engine cruise started, GPS opened and available, location
 * present) are read and written by the location listener, both handlers, init and quitCruise.
 */
public class BCruiserForService {

    private static final String TAG = "Cruise";
    private static final boolean log = false;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile BCruiserForService me = null;
    private Context mContext;
    private IBCruiserListener mBCruiserListener;

    private Handler mHandler;

    /**
     * Read on every WGS84 fix: while false, each incoming fix calls quit instead of starting the
     * engine cruise.
     */
    private boolean needLaunch = false;

    /**
     * Setting false quits at once, while setting true only takes effect when the next WGS84 fix
     * arrives and starts the engine cruise.
     */
    public void needLaunchCruiser(boolean need) {
        needLaunch = need;
        if (!needLaunch) {
            quit();
        }
    }

    /**
     * Any exception from the many engine and manager calls in quitCruise is printed here, so it
     * does not propagate into the location callback or into needLaunchCruiser.
     */
    private void quit() {
        try {
            quitCruise();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    IBCruiserSeviceListener iBCruiserSeviceListener;

    /**
     * A null argument is ignored, so once a service listener is set this method cannot clear it.
     */
    public void setIBCruiserSeviceListener(IBCruiserSeviceListener listener) {
        if (listener != null) {
            iBCruiserSeviceListener = listener;
        }
    }

    /**
     * Each state change reaches two audiences: a system broadcast, and, if a service listener was
     * set, a direct playBoardCast call with the same action string.
     */
    private void sendBroadcast(String alert) {
        sendBroadcast(mContext, alert);
        if (iBCruiserSeviceListener != null) {
            iBCruiserSeviceListener.playBoardCast(alert);
        }
    }

    /**
     * The action string becomes the intent action. Receivers must match the private category plus
     * the default category and must hold the receiver permission. A null context or an empty
     * action sends nothing.
     */
    public static void sendBroadcast(Context context, String alert) {
        if (context == null || TextUtils.isEmpty(alert)) {
            return;
        }
        Intent intent = new Intent(alert);
        intent.addCategory(CRUISER_SERVICE_RECEIVER_CATEGORY);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        context.sendBroadcast(intent, CRUISER_SERVICE_RECEIVER_PERMISSION);
        log("发送广播：" + alert);
    }

    /**
     * The body is empty, so every log call in this class only builds its message string.
     */
    private static void log(String msg) {
    }

    /**
     * The outer null check avoids locking on every call, and the inner check stops two threads
     * that both saw null from creating two instances.
     */
    public static BCruiserForService getInstance() {
        if (me == null) {
            synchronized (BCruiserForService.class) {
                if (me == null) {
                    me = new BCruiserForService();
                }
            }
        }
        return me;
    }

    /**
     * Only drops the static reference and does not call quitCruise or unregister anything; the
     * next getInstance builds a fresh, uninitialised instance.
     */
    public static void release() {
        if (me != null) {
            me = null;
        }
    }

    private void dispose() {

    }

    /**
     * Must run before any fix can start the cruise. It sets mContext, which broadcasts, preference
     * reads and network checks use, and it builds both handlers before they are registered. Order:
     * cache the last location, check offline province data, record connectivity, register the
     * engine handler, push cruise settings and seed the engine location, start locating, register
     * for network changes, send map engine command 2, then onResume.
     */
    public void init(Context context) {

        LogUtil.e(TAG, "BCruiserForService init... ");

        mContext = context;
        CruiseMapController.getInstance().init(mContext);
        createHandler();
        createMsgHandler();

        mStatItem = CruiseStatItem.getInstance();
        // Elapsed realtime is unaffected by wall-clock changes, so the statistics durations stay
        // consistent.
        mStatItem.mStartCruiseTime = SystemClock.elapsedRealtime();

        // 获取上一次定位数据
        LocData lastLoc = GeoLocateModel.getInstance().getLastLocation();
        CruiseUIModel.getInstance().setLastLocationData(lastLoc);

        // 判断当前城市离线数据是否下载
        checkCurrentProvinceDataDownloaded();

        // 设置网络是否可用
        CruiseUIModel.getInstance().setConnected(NetworkUtils.isNetworkAvailable(mContext));

        // 注册消息通道，监听消息
        VMsgDispatcher.registerMsgHandler(mMsgHandler);
        // 初始化巡航设置，例如禁用测速摄像头等
        initCruise();
        // 初始化定位服务及监听
        initLocationService();
        // 注册网络状态监听
        NetworkListener.registerMessageHandler(mHandler);
        // quitCruise later sends command 3 to the same map engine.
        BNMapController.getInstance().sendCommandToMapEngine(2, null);
        // onResume refreshes the GPS flags from the system manager and may broadcast
        // NO_NET_NO_DATA immediately.
        onResume();

    }

    CruiseStatItem mStatItem;

    public void startCruise() {
    }

    /**
     * Guards startRouteCruise and stopRouteCruise so the engine cruise starts at most once per
     * session and is stopped only if it was started.
     */
    private boolean mIsCruiserStarted = false;
    private boolean mIsCruiseTypeShowing = false;
    private boolean mIsItsOpen = false;
    /**
     * The GPS flags start as true and are overwritten by onResume, by the location listener's GPS
     * callback and by engine GPS message 4116.
     */
    private boolean mGPSOpened = true;
    private boolean mGPSAvailable = true;

    /**
     * The first WGS84 fix after launch is wanted comes here; later fixes only log. The engine
     * cruise starts and browse status is cleared before the map controller learns the engine runs
     * and resets its map status. START_SUCCESS is then broadcast and the listener notified.
     */
    private void startRouteCruise() {
        if (!mIsCruiserStarted) {
            LogUtil.e(TAG, "startRouteCruise... ");
            mIsCruiserStarted = true;
            BNRouteGuider.getInstance().startRouteCruise();
            BNRouteGuider.getInstance().setBrowseStatus(false);
            CruiseMapController.getInstance().setCruiseEngineStarted(true);
            CruiseMapController.getInstance().initMapStatus();

            if (mStatItem != null) {
                mStatItem.mStartCruiseEngineTime = SystemClock.elapsedRealtime();
            }

            sendBroadcast(CRUISER_SERVICE_ACTION_START_SUCCESS);

            if (mBCruiserListener != null) {
                mBCruiserListener.notifyStartCruiser();
            }
        } else {
            LogUtil.e(TAG, "startRouteCruise: cruiser is started!");
        }
    }

    public boolean isRouteCruiseBegin() {
        return mIsCruiserStarted;
    }

    /**
     * The MC values are cached so isOfflineDataDownloaded can fall back to them when the current
     * location reads (-1, -1). The converted point is treated as GCJ-02 and converted again to
     * give the WGS84 mock copy. Both are fed to updateLocation as if they were a real fix.
     */
    public void updateInitLocation(int mcX, int mcY) {
        LogUtil.e(TAG, "updateInitLocation: " + mcX + ", " + mcY);
        CruiseCacheStatus.sInitLongitudeMC = mcX;
        CruiseCacheStatus.sInitLatitudeMC = mcY;
        Bundle bundle = CoordinateTransformUtil.MC2LL(mcX, mcY);
        LocData locData = new LocData();
        locData.longitude = bundle.getDouble("LLx");
        locData.latitude = bundle.getDouble("LLy");

        LocData mockData = new LocData();
        if (locData != null) {
            Bundle b = CoordinateTransformUtil.transferGCJ02ToWGS84(locData.longitude,
                    locData.latitude);
            mockData.longitude = b.getDouble("LLx");
            mockData.latitude = b.getDouble("LLy");
        }

        updateLocation(mockData, locData);
    }

    /**
     * Throttle state for NO_NET_NO_DATA; the network handler and the engine GPS message share this
     * timestamp and interval.
     */
    private long netStartSendTime = System.currentTimeMillis();
    /**
     * The intervals are static and start at 0, so the first eligible event always broadcasts. Each
     * is then set to 300, and repeats within 300 ms of the last send are dropped. Example: a send
     * at t=1000 ms blocks further sends until t=1300.
     */
    private static int NET_SEND_INTERVAL = 0;
    private long gpsStartSendTime = System.currentTimeMillis();
    private static int GPS_SEND_INTERVAL = 0;

    /**
     * Registered in initLocationService and removed in quitCruise. Plain location changes are
     * ignored; only the WGS84 callback drives the cruise.
     */
    private ILocationListener mCruiseLocationListener = new ILocationListener() {

        @Override
        public void onLocationChange(LocData location) {

        }

        @Override
        public void onGpsStatusChange(boolean enable, boolean available) {
            LogUtil.e(TAG, "onGpsStatusChange: enabled " + enable + ", available " + available);

            if (!enable) { // GPS关闭，不可用
                // A loss is counted only on the change from opened-and-available, so repeated
                // disable callbacks do not inflate mLostGPSCount.
                if (mGPSOpened && mGPSAvailable) {
                    if (mStatItem != null) {
                        mStatItem.mLostGPSCount++;
                    }
                }
                mGPSOpened = false;
                mGPSAvailable = false;
                long endTime = System.currentTimeMillis();
                log("--------------------------------------");
                log(" gpsStartSendTime: " + gpsStartSendTime);
                log(" endTime: " + endTime);
                log(endTime - gpsStartSendTime + " ");
                log("--------------------------------------");
                // GPS_NOT_OPEN is throttled with its own timestamp and interval, separate from the
                // network ones.
                if (endTime - gpsStartSendTime >= GPS_SEND_INTERVAL) {
                    GPS_SEND_INTERVAL = 300;

                    sendBroadcast(CRUISER_SERVICE_ACTION_GPS_NOT_OPEN);
                    gpsStartSendTime = endTime;
                    log("GPS未打开..............");
                }
            } else if (enable) { // GPS开启
                mGPSOpened = true;
                // When GPS is enabled but unavailable, GPS_UNAVAILABLE is broadcast and a loss
                // counted on every such callback, without the throttle used for GPS_NOT_OPEN.
                mGPSAvailable = available;
                if (mGPSAvailable) {
                    log("GPS开关打开，且可用了..............");
                } else {
                    // GPS打开，但是不可用
                    log("GPS开关打开了，但是available是false..............");
                    sendBroadcast(CRUISER_SERVICE_ACTION_GPS_UNAVAILABLE);
                    if (mStatItem != null) {
                        mStatItem.mLostGPSCount++;
                    }
                }
            }
        }

        @Override
        public void onWGS84LocationChange(LocData mockLocation, LocData location) {

            if (needLaunch) {
                startRouteCruise();
                if (mBCruiserListener != null) {
                    mBCruiserListener.notifyLoacteData(location);
                }
                // The original fix goes to the listener and the UI model; updateLocation sends the
                // mock WGS84 copy to the engine.
                CruiseUIModel.getInstance().setLastLocationData(location);
                updateLocation(mockLocation, location);
            } else {
                quit();
            }
        }

    };

    public void setListener(IBCruiserListener listener) {
        mBCruiserListener = listener;
    }

    private void parseConfigParams(Bundle args) {

    }

    public void setBatteryStatus(final int level, boolean isBatteryCharging) {

    }

    private Vector<OnRGInfoListener> mRGInfoListeners = new Vector<OnRGInfoListener>(0);

    /**
     * Four camera and sign disable flags are read from preferences (default 0) and passed to the
     * guider as one bundle before locate mode 1 is set. The last known location is cloned and its
     * speed and satellite count zeroed, so the seed fix carries no motion. A WGS84 copy is then
     * made for the engine.
     */
    private void initCruise() {

        Bundle cruiseSettings = new Bundle();
        cruiseSettings.putInt("CloseSpeedCamera",
                PreferenceHelper.getInstance(mContext).getInt(
                        "CloseSpeedCamera", 0));
        cruiseSettings
                .putInt("CloseTrafficLightCamera", PreferenceHelper
                        .getInstance(mContext).getInt(
                                "CloseTrafficLightCamera", 0));
        cruiseSettings.putInt("ClosePeccanryCamera",
                PreferenceHelper.getInstance(mContext).getInt(
                        "ClosePeccanryCamera", 0));
        cruiseSettings.putInt("CloseTrafficSign",
                PreferenceHelper.getInstance(mContext).getInt(
                        "CloseTrafficSign", 0));
        BNRouteGuider.getInstance().SetCruiseSetting(cruiseSettings);

        BNRouteGuider.getInstance().setLocateMode(1);

        // 初始化引擎定位
        LocData lastLoc = GeoLocateModel.getInstance().getLastLocation();
        if (lastLoc != null) {
            lastLoc = lastLoc.clone();
            lastLoc.speed = 0.0f;
            lastLoc.satellitesNum = 0;
            LocData mockLoc = lastLoc.clone();
            Bundle b = CoordinateTransformUtil.transferGCJ02ToWGS84(lastLoc.longitude,
                    lastLoc.latitude);
            mockLoc.longitude = b.getDouble("LLx");
            mockLoc.latitude = b.getDouble("LLy");
            updateLocation(mockLoc, lastLoc);
        }

    }

    /**
     * checkDataDownload is true only when a location is known, the network is down and province
     * data is missing. The resulting NO_NET_NO_DATA broadcast is not throttled.
     */
    public void onResume() {
        boolean msg = checkDataDownload();
        if (msg) {
            sendBroadcast(CRUISER_SERVICE_ACTION_NO_NET_NO_DATA);
            log("我发了个NO_NET_NO_DATA");
        }

        // 读取GPS状态
        mGPSOpened = BNSysLocationManager.getInstance().isGpsEnabled();
        mGPSAvailable = BNSysLocationManager.getInstance().isGpsAvailable();
        BNMapController.getInstance().onResume();
    }

    public void onPause() {
        BNMapController.getInstance().onPause();
    }

    /**
     * Teardown runs roughly in reverse of init. STOP is broadcast only if the engine cruise had
     * started; then the cruise stops, the map pauses and its view is restored, and command 3 is
     * sent. Next the listeners and locating are removed, saved voice settings are reapplied, the
     * listener is notified and the engine handler unregistered. Any pending offline-data reload
     * runs, and the cruise map view is cleared last.
     */
    public void quitCruise() {
        LogUtil.e("ImportantCruiseBug", "quitCruise map onResume");
        if (mIsCruiserStarted) {
            sendBroadcast(CRUISER_SERVICE_ACTION_STOP);
        }
        stopRouteCruise();
        onPause();
        CruiseMapController.getInstance().restoreMapView();
        BNMapController.getInstance().sendCommandToMapEngine(3, null);
        // 注销网络状态监听及定位监听
        NetworkListener.unRegisterMessageHandler(mHandler);
        BNSysLocationManager.getInstance().removeLocationListener(mCruiseLocationListener);
        BNSysLocationManager.getInstance().stopNaviLocate();
        restoreRGSetting();

        if (mBCruiserListener != null) {
            mBCruiserListener.notifyQuitCruiser();
        }

        VMsgDispatcher.unregisterMsgHandler(mMsgHandler);
        CruiseUIModel.getInstance().reset();

        if (BNOfflineDataManager.getInstance().getNeedReload()) {
            BNaviEngineManager.getInstance().reload();
            BNOfflineDataManager.getInstance().resetNeedReload();
        }
        CruiseMapController.getInstance().setCruiseMapView(null);
    }

    private void stopRouteCruise() {
        // Statistics are recorded on every call, even if the engine cruise never started, using
        // the guider's current drive distance.
        if (mStatItem != null) {
            mStatItem.mTotalDistance = BNRouteGuider.getInstance().getCurrentRouteDrvieDistance();
            mStatItem.onEvent();
        }
        if (mIsCruiserStarted) {
            BNRouteGuider.getInstance().stopRouteCruise();
            mIsCruiserStarted = false;
            CruiseMapController.getInstance().setCruiseEngineStarted(false);
        }
    }

    protected Context getContext() {
        return mContext;
    }

    public void onUpdateStyle(boolean isNight) {

    }

    private MsgHandler mMsgHandler;

    private boolean mHasLocation = true;

    /**
     * Handles network-change messages (what 5555) from NetworkListener on the looper of the thread
     * that ran init; arg2 == 1 means connected. Going offline without province data sends
     * NO_NET_NO_DATA under the shared 300 ms throttle.
     */
    private void createHandler() {

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 5555) { // MSG_TYPE_NET_WORK_CHANGE
                    boolean connect = (msg.arg2 == 1);
                    CruiseUIModel.getInstance().setConnected(connect);
                    LogUtil.e(TAG, "recved MSG_TYPE_NET_WORK_CHANGE, connected " + connect);
                    if (connect == true) {
                        LogUtil.e(TAG, "recved MSG_TYPE_NET_WORK_CHANGE, connected " + connect);
                    } else if (!CruiseUIModel.getInstance().isProvinceDataDownloaded()) {
                        LogUtil.e(TAG,
                                "recved MSG_TYPE_NET_WORK_CHANGE, isProvinceDataDownloaded ");
                        long endTime = System.currentTimeMillis();
                        log("--------------------------------------");
                        log(" netStartSendTime: " + netStartSendTime);
                        log(" endTime: " + endTime);
                        log(endTime - netStartSendTime + " ");
                        log("--------------------------------------");
                        if (endTime - netStartSendTime >= NET_SEND_INTERVAL) {
                            NET_SEND_INTERVAL = 300;
                            sendBroadcast(CRUISER_SERVICE_ACTION_NO_NET_NO_DATA);
                            netStartSendTime = endTime;
                            log("handler发了个NO_NET_NO_DATA");
                        }
                    }

                    // The location-present flag is refreshed on every network change, whether
                    // connected or not.
                    mHasLocation = hasLocation();
                }
            }
        };

    }

    /**
     * The switch below handles exactly the ten ids passed to observe in careAbout.
     */
    private void createMsgHandler() {
        mMsgHandler = new MsgHandler() {

            @Override
            public void careAbout() {
                observe(new int[] {
                        4116, 4104, 4105, 4106, 4143, 4149, 4150, 4151, 4108, 4171 });
            }

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 4171: // MSG_NAVI_Star_State
                        log("MSG_NAVI_Star_State");
                        break;
                    case 4116: // GPS状态变化
                        LogUtil.e(TAG, "recved msg: GPS_STATUS_CHANGE, enable " + (msg.arg1 == 1));
                        // arg1 1 marks GPS available; if neither the network nor province data is
                        // present, NO_NET_NO_DATA goes out under the shared throttle. arg1 0 marks
                        // GPS lost and counts a loss. Any other arg1 changes nothing.
                        if (msg.arg1 == 1) {
                            mGPSAvailable = true;
                            boolean isCruiseOnline = isCruiserAvailable(mContext);
                            if (isCruiseOnline) {
                                log("GPS可用，有离线数据或者网络连接的，正常状态");
                            } else {
                                log("GPS可用，但是没有网络或者没有离线数据，不正常状态");
                                long endTime = System.currentTimeMillis();
                                log("--------------------------------------");
                                log(" netStartSendTime: " + netStartSendTime);
                                log(" endTime: " + endTime);
                                log(endTime - netStartSendTime + " ");
                                log("--------------------------------------");
                                if (endTime - netStartSendTime >= NET_SEND_INTERVAL) {
                                    NET_SEND_INTERVAL = 300;
                                    sendBroadcast(CRUISER_SERVICE_ACTION_NO_NET_NO_DATA);
                                    netStartSendTime = endTime;
                                    log("engine发了个NO_NET_NO_DATA");
                                }
                            }
                        } else if (msg.arg1 == 0) {
                            mGPSAvailable = false;
                            log("GPS信号丢失，不正常状态");
                            if (mStatItem != null) {
                                mStatItem.mLostGPSCount++;
                            }
                        }
                        break;

                    case 4104: // 摄像头提示显示
                        // Show, update and hide all go through the assist handlers, which also
                        // refresh the cached camera distance; the flag tracks whether a camera
                        // prompt is up.
                        mIsCruiseTypeShowing = true;
                        onAssistInfoShow(msg);
                        break;
                    case 4105: // 摄像头提示更新
                        onAssistInfoUpdate(msg);
                        break;
                    case 4106: // 摄像头提示隐藏
                        mIsCruiseTypeShowing = false;
                        onAssistInfoHide(msg);
                        break;
                    case 4143: // MSG_NAVI_CRUISE_YAW
                        LogUtil.e(TAG, "~~~ MSG_NAVI_CRUISE_YAW received");
                        mIsCruiseTypeShowing = false;
                        hideCruiseTypeView();
                        break;
                    case 4149: // MSG_NAVI_CRUISE_SWITCH_NO_DATA
                        LogUtil.e(TAG, "received MSG_NAVI_CRUISE_SWITCH_NO_DATA");
                        // The engine's own data-switch messages overwrite the province flag that
                        // checkCurrentProvinceDataDownloaded and isOfflineDataDownloaded also set.
                        CruiseUIModel.getInstance().setProvinceDataDownloaded(false);
                        log("MSG_NAVI_CRUISE_SWITCH_NO_DATA");
                        if (NetworkUtils.isNetworkAvailable(mContext)) {
                            log("数据网络可用");
                        } else {
                            log("数据网络不可用");
                        }
                        break;
                    case 4150: // MSG_NAVI_CRUISE_SWITCH_EXIST_DATA
                        LogUtil.e(TAG, "received MSG_NAVI_CRUISE_SWITCH_EXIST_DATA");
                        mHasLocation = hasLocation();
                        CruiseUIModel.getInstance().setProvinceDataDownloaded(true);
                        log("MSG_NAVI_CRUISE_SWITCH_EXIST_DATA");
                        break;
                    case 4151: // 网络切换提示隐藏
                        onNetSwitchHide();
                        break;
                    case 4108: // 当前道路名更新
                        onCurrentRoadNameUpdate(msg);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void onCurrentRoadNameUpdate(Message msg) {
        LogUtil.e(TAG, "onCurrentRoadNameUpdate");
        Bundle data = getMsgData(msg);
    }

    private void hideCruiseTypeView() {
        CruiseCameraType assistInfo = new CruiseCameraType(3, 0, 0);
        assistInfo.toBundle();
    }

    /**
     * Sentinel for a missing remain_dist; when it is seen, getAssistRemainDist returns the last
     * cached distance instead.
     */
    private static final int INVALID_ASSIST_REMAIN_DIST = -1;

    /**
     * Type 1 carries the engine's arg1 and arg2. The distance comes from the message bundle or, if
     * that is absent, from the cached value.
     */
    public void onAssistInfoShow(Message msg) {
        CruiseCameraType assistInfo = new CruiseCameraType(1, msg.arg1, msg.arg2);
        assistInfo.toBundle();

        // 更新摄像头提示里程
        int remainDist = getAssistRemainDist(getMsgData(msg));
        CruiseUIModel.getInstance().setCameraDistance(remainDist);
        LogUtil.e(TAG, "onAssistInfoShow msg.arg1 = " + msg.arg1 + " msg.arg2 = " + msg.arg2);
    }

    public void onAssistInfoUpdate(Message msg) {
        CruiseCameraType assistInfo = new CruiseCameraType(2, msg.arg1, msg.arg2);
        assistInfo.toBundle();

        // 更新摄像头提示里程
        int remainDist = getAssistRemainDist(getMsgData(msg));
        CruiseUIModel.getInstance().setCameraDistance(remainDist);
        LogUtil.e(TAG, "onAssistInfoUpdate msg.arg1 = " + msg.arg1 + " msg.arg2 = " + msg.arg2);
    }

    public void onAssistInfoHide(Message msg) {
        CruiseCameraType assistInfo = new CruiseCameraType(3, msg.arg1, msg.arg2);
        assistInfo.toBundle();

        // 更新摄像头提示里程
        int remainDist = getAssistRemainDist(getMsgData(msg));
        CruiseUIModel.getInstance().setCameraDistance(remainDist);
        LogUtil.e(TAG, "onAssistInfoHide msg.arg1 = " + msg.arg1 + " msg.arg2 = " + msg.arg2 
                + " distance = "
                + CruiseCacheStatus.sAssistRemainDist);
    }

    /**
     * Returns null unless obj is a Bundle; getAssistRemainDist handles that null.
     */
    private Bundle getMsgData(Message msg) {
        if (msg != null && msg.obj instanceof Bundle) {
            return (Bundle) msg.obj;
        }
        return null;
    }

    /**
     * With no data the cruise quits before the listener is told to jump to page 2. The listener is
     * notified in both cases, with hasData passed on.
     */
    public void notifyCruiseFragmentNoData(boolean hasData) {
        if (!hasData) {
            // 退出巡航逻辑
            quitCruise();
        }

        if (mBCruiserListener != null) {
            mBCruiserListener.onPageJump(2, hasData);
        }
    }

    public interface OnCruiseBeginListener {
        public void onCruiseBegin(boolean isCruiseBegin);
    }

    private void initGpsLocateViews() {

        // 更新GPS状态
        mGPSOpened = BNSysLocationManager.getInstance().isGpsEnabled();
        mGPSAvailable = BNSysLocationManager.getInstance().isGpsAvailable();

        LogUtil.e(TAG, "initGps, enable " + mGPSOpened + ", available " + mGPSAvailable);
    }

    private void initLocationService() {
        // 获取导航定位
        BNSysLocationManager.getInstance().startNaviLocate(mContext);
        // 注册定位图层接收
        BNSysLocationManager.getInstance().addLocationListener(mCruiseLocationListener);
    }

    private boolean mIsTrackLocate = false;

    /**
     * Uses whether the GPS track file is installed when track locating is on, and otherwise the
     * system location's validity.
     */
    public boolean hasLocation() {
        return mIsTrackLocate ? BNLocateTrackManager.getInstance().isGpsTrackFileInstalled()
                : BNSysLocationManager.getInstance().isSysLocationValid();
    }

    /**
     * Both fixes must be non-null and valid, or nothing happens. The original fix goes to the map
     * overlay as JSON, with the flag true when the location mode is 2. The mock fix goes to the
     * engine with degrees times 100000, truncated (116.5 gives 11650000).
     */
    public void updateLocation(LocData mockData, LocData locData) {

        if (locData != null && locData.isValid() && mockData != null && mockData.isValid()) {
            // 发送给地图
            int curLocMode = MainMapModel.getInstance().getCurLocMode();
            LocationCallback.setData(locData.toLocationOverlayJsonString(curLocMode == 2));

            // 发送给引擎
            BNRouteGuider.getInstance().triggerGPSDataChange((int) (mockData.longitude * 100000),
                    (int) (mockData.latitude * 100000), mockData.speed, mockData.direction,
                    mockData.accuracy, (float) mockData.altitude, mockData.satellitesNum,
                    mockData.locType);
            // 测试--start
            Bundle vehicleInfo = new Bundle();
            BNRouteGuider.getInstance().getVehicleInfo(vehicleInfo);
            float naviAngle = (float) vehicleInfo.getDouble("vehicle_angle");
            int addDist = vehicleInfo.getInt("vehicle_angle_add_dist");
            int speed = (int) (locData.speed * 3.6f);
            float addKilDist = addDist / 1000.0f;
            BigDecimal bigDecimal = new BigDecimal(addKilDist);
            addKilDist = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            LogUtil.e(TAG, "updateLocation: speed " + speed + ", angle " + naviAngle + ", "
                    + locData);
            // 测试--end
        }
    }

    /**
     * Reapplies the user's saved voice mode and the camera, overspeed and straight-ahead speech
     * flags, so the guider speaks with the saved settings after the cruise quits.
     */
    private void restoreRGSetting() {
        // 恢复语音播报设置
        int voiceMode = BNSettingManager.getVoiceMode();
        BNRouteGuider.getInstance().setVoiceMode(voiceMode);

        // 电子眼语音播报设置
        boolean bCamreaEnable = BNSettingManager.isElecCameraSpeakEnable();
        BNRouteGuider.getInstance().SetOtherCameraSpeak(bCamreaEnable);
        bCamreaEnable = BNSettingManager.isSpeedCameraSpeakEnable();
        BNRouteGuider.getInstance().SetOverspeedSpeak(bCamreaEnable);

        // 直行播报设置
        bCamreaEnable = BNSettingManager.isStraightDirectSpeakEnable();
        BNRouteGuider.getInstance().SetStraightSpeak(bCamreaEnable);
    }

    private boolean mIsNeedShowSettingsMenu = false;

    public void innerJumpToOfflineDataManagerPage() {
        if (mBCruiserListener != null) {
            mBCruiserListener.onPageJump(2, true);
        }
    }

    /**
     * Every broadcast from sendBroadcast carries this category, and receivers must hold this
     * permission.
     */
    private static final String CRUISER_SERVICE_RECEIVER_CATEGORY =
            "com.baidu.BaiduMap.meizu.receiver.category";
    private static final String CRUISER_SERVICE_RECEIVER_PERMISSION =
            "com.baidu.BaiduMap.meizu.receiver.permission";

    /* 广播相关 */
    /**
     * 服务开始，建立了gps信号
     */
    public static final String CRUISER_SERVICE_ACTION_START_SUCCESS = "CRUISER_SERVICE_ACTION_START_SUCCESS";
    /**
     * 服务启动失败
     */
    public static final String CRUISER_SERVICE_ACTION_START_FAILED = "CRUISER_SERVICE_ACTION_START_FAILED";
    /**
     * 没有网络，且没有离线数据
     */
    public static final String CRUISER_SERVICE_ACTION_NO_NET_NO_DATA = "CRUISER_SERVICE_ACTION_NO_NET_NO_DATA";
    /**
     * 服务停止
     */
    public static final String CRUISER_SERVICE_ACTION_STOP = "CRUISER_SERVICE_ACTION_STOP";

    /**
     * GPS未打开
     */
    public static final String CRUISER_SERVICE_ACTION_GPS_NOT_OPEN = "CRUISER_SERVICE_ACTION_GPS_NOT_OPEN";
    /**
     * GPS已打开但不可用
     */
    public static final String CRUISER_SERVICE_ACTION_GPS_UNAVAILABLE =
            "CRUISER_SERVICE_ACTION_GPS_UNAVAILABLE";

    /**
     * Returns true only when a last location exists, the network is down and the refreshed
     * province check finds no data. With no last location it returns false without checking
     * anything else.
     */
    private boolean checkDataDownload() {
        boolean exist = false;
        // 当前城市离线包是否下载
        mHasLocation = (GeoLocateModel.getInstance().getLastLocation() != null);
        LogUtil.e(TAG, "checkDataDownload, hasLocation " + mHasLocation);

        if (mHasLocation) {
            if (!NetworkUtils.isNetworkAvailable(mContext)) {// 无网络
                checkCurrentProvinceDataDownloaded();
                if (!CruiseUIModel.getInstance().isProvinceDataDownloaded()) {
                    log("无当前省市离线包，无法使用");
                    exist = true;
                }
            } else {
                log("存在网络连接");
                exist = false;
            }
        }
        return exist;
    }

    /**
     * Requires the base package (id 0) before looking up the province. It walks from the district
     * at the point up through getParentDistrict until one has type 2 or less. The point uses the
     * same times-100000 scale as the engine. An invalid location, a missing base package or a walk
     * ending in null leaves the UI model flag unchanged.
     */
    private void checkCurrentProvinceDataDownloaded() {
        // 当前城市离线包是否下载
        LocData loc = GeoLocateModel.getInstance().getLastLocation();
        if (loc == null || !loc.isValid()) {
            mHasLocation = false;
            LogUtil.e(TAG, "checkProvinceData: no valid location!");
        } else {
            mHasLocation = true;
            boolean isChinaDataDownloaded =
                    BNOfflineDataManager.getInstance().isProvinceDataDownload(0);
            if (isChinaDataDownloaded) {
                DistrictInfo district = null;
                GeoPoint currentLocation = new GeoPoint();
                currentLocation.setLatitudeE6((int) (loc.latitude * 100000));
                currentLocation.setLongitudeE6((int) (loc.longitude * 100000));
                district = BNPoiSearcher.getInstance().getDistrictByPoint(currentLocation, 0);
                while (district != null) {
                    if (district.mType <= 2) {
                        break;
                    }
                    district = BNPoiSearcher.getInstance().getParentDistrict(district.mId);
                }
                if (district != null) {
                    boolean downloaded =
                            BNOfflineDataManager.getInstance().isProvinceDataDownload(district.mId);
                    CruiseUIModel.getInstance().setProvinceDataDownloaded(downloaded);
                }
            } else {
                LogUtil.e(TAG, "no common offline data!");
            }
        }
    }

    /**
     * Online always counts as available. Offline the answer is the cached province flag, which is
     * only as fresh as the last check or engine switch message.
     */
    public boolean isCruiserAvailable(Context context) {
        boolean exist = true;
        if (NetworkUtils.isNetworkAvailable(context)) {
            exist = true;
        } else {// 离线

            exist = CruiseUIModel.getInstance().isProvinceDataDownloaded();
            if (exist == false) {
                log("没有数据");
            }

        }
        return exist;
    }

    /**
     * True only when province data is not downloaded and the network is up; with data downloaded
     * it returns false even while online.
     */
    public boolean isCruiseOnline(Context context) {
        boolean isProvinceDataDownload = CruiseUIModel.getInstance().isProvinceDataDownloaded();
        if (isProvinceDataDownload) {
            return false;
        } else {
            return NetworkUtils.isNetworkAvailable(context);
        }
    }

    /**
     * Unlike checkCurrentProvinceDataDownloaded, this uses the current system location, falls back
     * to the proxy, and returns false if neither has one. A (-1, -1) location is overwritten with
     * the cached initial MC point from updateInitLocation, converted to E6 and divided by 100000.
     * If no district of type 2 or less is found, it returns true and leaves the UI flag alone.
     */
    public boolean isOfflineDataDownloaded() {
        boolean isProvinceDataDownload = false;
        if (BNOfflineDataManager.getInstance().isProvinceDataDownload(0)) {
            boolean bExist = false;
            GeoPoint currentLocation = new GeoPoint();
            LocData loc = BNSysLocationManager.getInstance().getCurLocation();
            if (loc == null) {
                loc = BNLocationManagerProxy.getInstance().getCurLocation();
                if (loc == null) {
                    LogUtil.e(TAG, "isCruiserAvailable: no location data!");
                    return bExist;
                }
            }
            if (loc.longitude == -1 && loc.latitude == -1) { // 使用初始点位置
                Bundle llBundle = CoordinateTransformUtil.MC2LLE6(
                        CruiseCacheStatus.sInitLongitudeMC, CruiseCacheStatus.sInitLatitudeMC);
                loc.longitude = llBundle.getInt("LLx") / 100000.0;
                loc.latitude = llBundle.getInt("LLy") / 100000.0;
            }

            if (loc != null) {
                currentLocation.setLatitudeE6((int) (loc.latitude * 100000));
                currentLocation.setLongitudeE6((int) (loc.longitude * 100000));
            }
            DistrictInfo district = BNPoiSearcher.getInstance().getDistrictByPoint(currentLocation,
                    0);
            while (district != null) {
                if (district.mType <= 2) {
                    break;
                }
                district = BNPoiSearcher.getInstance().getParentDistrict(district.mId);
            }
            if (district != null) {
                isProvinceDataDownload =
                        BNOfflineDataManager.getInstance().isProvinceDataDownload(district.mId);
                CruiseUIModel.getInstance().setProvinceDataDownloaded(isProvinceDataDownload);
            } else {
                isProvinceDataDownload = true;
            }
        } else {
            isProvinceDataDownload = false;
        }
        return isProvinceDataDownload;
    }

    /**
     * Shows the cruise network-unavailable string as a toast dialog in the given context.
     */
    public static void showNetworkUnavailableTips(Context ctx) {
        TipTool.onCreateToastDialog(
                ctx,
                JarUtils.getResources().getString(
                        R.string.nsdk_string_cruise_network_unavailable));
    }

    private void onNetSwitchHide() {
        CruiseCameraType assistInfo = new CruiseCameraType(3, 0, 0);
        assistInfo.toBundle();
    }

    public void setShowMenuFlagOnResume(boolean showMenu) {
        mIsNeedShowSettingsMenu = showMenu;
    }

    /**
     * 获取摄像头提示距离
     */
    public int getAssistRemainDist(Bundle msg) {
        // Reads remain_dist from the bundle. A missing bundle, a missing key or an explicit -1
        // returns the cached distance; any other value replaces the cache. Example: 350 is cached
        // and returned, and a later message without the key returns 350 again.
        int rst = INVALID_ASSIST_REMAIN_DIST;

        if (msg != null) {
            rst = msg.getInt("remain_dist", INVALID_ASSIST_REMAIN_DIST);
        }

        if (rst == INVALID_ASSIST_REMAIN_DIST) {
            rst = CruiseCacheStatus.sAssistRemainDist;
        } else {
            CruiseCacheStatus.sAssistRemainDist = rst;
        }

        return rst;
    }

}
