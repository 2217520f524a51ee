/*
 * Coordinates one walking or cycling navigation session as a process-wide singleton. It lazily
 * builds guidance, map, location, sensor, state-machine, UI and other components on first access,
 * and release drops them so the next getter builds fresh ones. A session runs in order:
 * initWorkMode picks walk (0) or bike (1) and the matching TTS player, and initEngine starts the
 * engine. ready then prepares voice, map, UI, location and route guidance and marks the session
 * initialized, and startNav begins guidance and kicks the guide state machine. Indoor handling
 * sets or clears bit 4 of the extra work mode after a Wi-Fi check, and a phone-state receiver
 * mutes and restores volume around calls.
 */
package com.baidu.walknavi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.bikenavi.tts.BikeTTSPlayer;
import com.baidu.bikenavi.ui.UiController;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.walknavi.adapter.WNaviSwitcher;
import com.baidu.walknavi.constant.RGCacheStatus;
import com.baidu.walknavi.enginemgr.IWEngineInitListener;
import com.baidu.walknavi.enginemgr.WNaviEngineManager;
import com.baidu.walknavi.fsm.WGuideFSM;
import com.baidu.walknavi.jninative.tts.WNaviTTSPlayer;
import com.baidu.walknavi.npc.NpcSDKManager;
import com.baidu.walknavi.tts.WalkTTSPlayer;
import com.baidu.walknavi.ui.WalkUIController;
import com.baidu.walknavi.ui.model.WNavConfig;
import com.baidu.walknavi.ui.subui.ISubUiListener;
import com.baidu.walknavi.ui.subui.UIPanel;
import com.baidu.walknavi.widget.WNaviDialog;
import com.baidu.wnplatform.ar.WArModule;
import com.baidu.wnplatform.guidance.WNaviGuidance;
import com.baidu.wnplatform.location.IndoorLocationStatusListener;
import com.baidu.wnplatform.location.WLocationManager;
import com.baidu.wnplatform.log.WLog;
import com.baidu.wnplatform.model.DataModelManager;
import com.baidu.wnplatform.model.LocModel;
import com.baidu.wnplatform.model.datastruct.WLocData;
import com.baidu.wnplatform.operate.BaseBikeOperateModel;
import com.baidu.wnplatform.operate.BaseWalkOperateInnerModel;
import com.baidu.wnplatform.operate.BaseWalkOperateModel;
import com.baidu.wnplatform.outerguide.IWalkGuideListener;
import com.baidu.wnplatform.outerguide.OuterWalkGuideInfo;
import com.baidu.wnplatform.routeguider.WRouteGuider;
import com.baidu.wnplatform.routeplan.IWRoutePlanListener;
import com.baidu.wnplatform.routeplan.WRoutePlaner;
import com.baidu.wnplatform.sensor.BaseSensorManager;
import com.baidu.wnplatform.sensor.WNewSensorManager;
import com.baidu.wnplatform.settting.WorkModeConfig;
import com.baidu.wnplatform.track.WTrackManager;
import com.baidu.wnplatform.tts.BaseTTSPlayer;
import com.baidu.wnplatform.tts.IWalkTTSPlayer;
import com.baidu.wnplatform.ui.BaseUiController;
import com.baidu.wnplatform.util.CloudControlUtils;
import com.baidu.wnplatform.util.RoutePlanUtil;
import com.baidu.wnplatform.util.VolumeUtil;
import com.baidu.wnplatform.util.WNaviPreference;
import com.baidu.wnplatform.walkmap.WNaviMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Single shared navigator; it also receives sub-UI callbacks (route segment menu, exit dialog)
 * once resume registers it on the UI controller.
 */
public class WNavigator implements ISubUiListener {
    //步行导航入口
    private WNaviEngineManager mEngineMgr = null;
    /**
     * Component fields below are created on demand by their getters and set back to null by
     * release, so a getter called after release returns a new, unprepared instance.
     */
    private WRoutePlaner mRoutePlaner = null;
    private WNaviGuidance mNaviGuidance = null;
    private WRouteGuider mRouteGuider = null;
    private WGuideFSM mGuideFSM = null;
    private WNaviMap mNaviMap = null;
    private WNaviSwitcher mNaviSwitcher = null;
    private WNaviPreference mPreference = null;
    /** 语音播放 */
    private BaseTTSPlayer mTTSPlayer = null;
    private BaseSensorManager mSensorManager = null;
    private WLocationManager mLocationManager = null;
    private DataModelManager mDataModelMgr = null;
    private BaseUiController mBaseUiController = null;
    private WTrackManager mTrackManager = null;
    private WArModule mArModule = null;
    private OuterWalkGuideInfo mWalkGuideInfo = null;

    /**
     * Host callback for page jumps, mode switches and exit; release clears it, so it must be set
     * again for each session.
     */
    private IWNavigatorListener mNavigatorListener = null;
    /**
     * Counts background voice prompts so speakBackgroundVoice speaks at most once until release
     * resets it to 0.
     */
    private int mSpeakBackgrounCount = 0;

    // 引擎运行状态
    private static final int RUNSTATUS_QUIT = 0;
    private static final int RUNSTATUS_INITIALIZING = 1;
    private static final int RUNSTATUS_INITIALIZED = 2;
    private static final int RUNSTATUS_RUNNING = 3;
    /**
     * Lifecycle stage, only moving forward through initEngine (INITIALIZING), a successful ready
     * (INITIALIZED) and startNav (RUNNING); release puts it back to QUIT.
     */
    private int mRunStatus = RUNSTATUS_QUIT;
    private Bundle remainInfoBundle = new Bundle();
    private Context mContext;

    /**
     * Created without an explicit Looper, so it is bound to the looper of the thread that first
     * loads Holder; all delayed FSM and volume work is posted here.
     */
    private Handler mHandler = new Handler();
    /**
     * Last operate code passed to the engine; stays -1 until setOperateStatus is called.
     */
    private int mOperateStatus = -1;
    private int mPofengOperateStatus = -1;
    private boolean naviOn = false;
    private int mPageStatus;

    /**
     * Start location; when set before ready, its point, building and floor seed the engine's
     * vehicle position.
     */
    private LocModel locPoint;// 步行的起点
    private Point startPoint;

    public static int OFF = 0;
    public static int ON  = 1;
    public static int PARTON  = 2;
    private int naviMode;

    /**
     * Route plan handed in by ready and kept only for getWalkPlan.
     */
    private WalkPlan mWalkPlan;

    private BaseBikeOperateModel mBikeModel;
    private BaseWalkOperateModel mWalkmodel;
    private ArrayList<BaseWalkOperateInnerModel> mWalkInnerModelArrayList;


    /**
     * Magnetic declination in degrees, filled by calGeoNorthDeclination; 0 until a location fix
     * has been used.
     */
    private float mDeclination = 0;//地理北判断当前地磁角

    public float getGeoNorthDeclination() {
        return mDeclination;
    }


    /**
     * Private so that the holder below owns the only instance.
     */
    private WNavigator() {

    }

    /**
     * Lazy holder idiom: the JVM creates sInstance on the first getInstance call, and class
     * initialization makes that creation thread-safe without locking.
     */
    static class Holder {
        static final WNavigator sInstance = new WNavigator();
    }

    public static WNavigator getInstance() {
        return Holder.sInstance;
    }

    /**
     * Reports whether a rotation vector sensor exists; when the context, sensor service or sensor
     * list cannot be obtained it answers true, so callers assume the sensor is present.
     */
    public boolean hasRotationVectorSensor() {
        boolean hasSensor = false;
        android.content.Context context = AppContextHolder.getAppContext();
        // 无法查询传感器时默认认为存在
        if (context == null) {
            return true;
        }

        // Local variable shadows the field of the same name; it is the Android SensorManager, not
        // the navigation sensor manager.
        SensorManager mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager == null) {
            return true;
        }

        List<Sensor> allSensors = mSensorManager.getSensorList(Sensor.TYPE_ALL);
        if (allSensors == null) {
            return true;
        }

        Iterator<Sensor> iterator = allSensors.iterator();
        if (iterator == null) {
            return true;
        }

        // Linear scan that stops at the first TYPE_ROTATION_VECTOR entry; an empty list leaves the
        // result false.
        while (iterator.hasNext()) {
            Sensor ss = iterator.next();
            if (ss.getType() == Sensor.TYPE_ROTATION_VECTOR) {
                hasSensor = true;
                break;
            }
        }
        return hasSensor;
    }

    /**
     * Only pauses the NPC when an AR manager has already been created, and only for the walk UI,
     * since the bike UI has no UI panel.
     */
    public void npcPause() {
        //只有在初始化过、创建过的情况才需要
        if (NpcSDKManager.getInstance().hasCreateArManager()) {
            if (mBaseUiController != null && mBaseUiController instanceof WalkUIController) {
                UIPanel panel = ((WalkUIController) mBaseUiController).getUIPanel();
                if (panel != null){
                    panel.npcPauseAfterCreate(false);
                }
            }
        }
    }

    /**
     * Resumes the NPC SDK only after an AR manager exists, first clearing the panel's pause
     * listener.
     */
    public void npcResume() {
        //只有在初始化过、创建过的情况才需要
        if (NpcSDKManager.getInstance().hasCreateArManager()) {
            ((WalkUIController) mBaseUiController).getUIPanel().setmNpcPauseListener(null);
            NpcSDKManager.getInstance().onResume();
        }
    }

    /**
     * Unlike hasRotationVectorSensor, this answers false when the sensors cannot be queried.
     */
    public boolean hasSensors() {

        boolean hasSensor = false;
        android.content.Context context = AppContextHolder.getAppContext();
        if (context == null) {
            return hasSensor;
        }

        SensorManager mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager == null) {
            return hasSensor;
        }
        List<Sensor> allSensors = mSensorManager.getSensorList(Sensor.TYPE_ALL);
        if (allSensors == null) {
            return hasSensor;
        }

        boolean linearAccSensor = false;
        boolean rotationVectorSensor = false;
        boolean magneticSensor = false;
        Iterator<Sensor> iterator = allSensors.iterator();
        while (iterator.hasNext()) {
            Sensor ss = iterator.next();
            switch (ss.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    linearAccSensor = true;
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    magneticSensor = true;
                    break;
                case Sensor.TYPE_ROTATION_VECTOR:
                    rotationVectorSensor = true;
                    break;
                default:
                    break;
            }

        }
        // && binds tighter than ||, so this reads as rotationVector || (accelerometer &&
        // magnetic); for example a device with accelerometer and magnetometer but no rotation
        // vector still passes.
        if (rotationVectorSensor || linearAccSensor && magneticSensor) {
            hasSensor = true;
        }

        return hasSensor;
    }



    /**
     * init mode
     *
     * @param mode SDK启动模式 0:普通步行导航模式 1：骑行导航
     * @param launchFrom 启动来源
     * */

    public void initWorkMode(int mode, int launchFrom) {

        //首先告诉SDK是什么模式 0是walk 1是bike
        WorkModeConfig.getInstance().setSDKWorkMode(mode);
        // Work mode and launch source are stored before the TTS player is created, because
        // initTTSPlayer reads the work mode to choose walk or bike voice.
        WorkModeConfig.getInstance().setLaunchFrom(launchFrom);
        // The same mode value is also passed to the engine as its navigation type.
        setNaviType(mode);
        // For modes other than 0 or 1 no new player is created, so getTTSPlayer keeps returning
        // whatever was there before, possibly null.
        initTTSPlayer();

    }

    public void setPageStatus(int status) {
        mPageStatus = status;
    }

    public int getPageStatus(){
        return mPageStatus;
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isNaviOn() {
        return naviOn;
    }

    /**
     * Called when the navigation page returns to the foreground; map style 6 and layer mode 1
     * match what startNav sets.
     */
    public void resume() {
        getNaviMap().setStyleMode(6);
        getNaviMap().setLayerMode(1);
        if (mBaseUiController != null) {
            // Sensors are initialized with the UI controller's handler, so sensor updates reach
            // the UI thread; pause undoes this with uninitSensor.
            getSensorManager().initSensor(mContext, mBaseUiController.getHandler());
            mBaseUiController.setSubUiListener(this);
            mBaseUiController.resume();
        }
        // Re-runs the current state of the guide state machine so the screen reflects it after
        // resuming.
        getGuideFSM().runCurrentState();
    }

    /**
     * Layer mode 0 is the engine layer mode also restored by preLaunch and quit.
     */
    public void stop() {
        getNaviMap().setLayerMode(0);
    }

    public void setWalkGuideListener(Activity activity, IWalkGuideListener l) {
        getWalkGuideInfo(activity).setWalkGuideListener(l);
    }

    public void enableVoice(boolean enable) {
        if (getUiController() != null) {
            getUiController().enableVoice(enable);
        }
    }

    /**
     * Created once with the first activity passed in; later calls reuse it and ignore their
     * activity until release clears it.
     */
    public OuterWalkGuideInfo getWalkGuideInfo(Activity activity) {
        if (mWalkGuideInfo == null) {
            mWalkGuideInfo = new OuterWalkGuideInfo(activity);
        }

        return mWalkGuideInfo;
    }

    /**
     * Mirror of resume: stops sensor updates and detaches this navigator as the sub-UI listener
     * before pausing the UI.
     */
    public void pause() {
        if (mSensorManager != null) {
            mSensorManager.uninitSensor();
        }
        if (mBaseUiController != null) {
            mBaseUiController.setSubUiListener(null);
            mBaseUiController.pause();
        }
    }

    public void onBackPressed() {
        if (mBaseUiController != null) {
            mBaseUiController.onBackPressed();
        }
    }

    /**
     * Reuses an existing engine manager; the status moves to INITIALIZING before init so isRunning
     * is already true while the engine starts.
     */
    public void initEngine(Context c, int route, IWEngineInitListener l) {

        if (mEngineMgr == null) {
            mEngineMgr = new WNaviEngineManager();
        }
        // Only ready moves the status on to INITIALIZED, which startNav requires.
        mRunStatus = RUNSTATUS_INITIALIZING;
        mEngineMgr.init(c, route, l);
    }

    public void unInitEngine() {

        if (mEngineMgr != null) {
            mEngineMgr.release();
        }

    }

    public RelativeLayout getLightMapViewContainer() {
        if (mBaseUiController != null && mBaseUiController instanceof WalkUIController) {
            return ((WalkUIController) mBaseUiController).getLightMapContainer();
        }
        return null;
    }

    /**
     * Returns false without attempting AR setup when initEngine has not been called yet.
     */
    public boolean initAr(int control) {
        return mEngineMgr == null ? false : mEngineMgr.initAr(control);
    }

    public void unInitAr() {
        mEngineMgr.unInitAr();
    }

    public void attachMapView(Context context, MapGLSurfaceView map) {
        getNaviMap().attachMapView(context, map);
    }

    public void detachMapView() {
        getNaviMap().detachMapView();
    }


    /**
     * 根据workMode field来进行
     *
     * @param activity caller
     * @return 对应的model的containerview
     */
    public View initContainerView(Activity activity) {
        // Picks the UI controller by work mode (0 walk, 1 bike) and keeps an existing controller,
        // so ready later reuses the one built here.
        if (WorkModeConfig.getInstance().getSDKWorkMode() == 0) {
            if (mBaseUiController == null) {
                mBaseUiController = new WalkUIController(activity);
            }
        } else if (WorkModeConfig.getInstance().getSDKWorkMode() == 1) {
            if (mBaseUiController == null) {
                mBaseUiController = new UiController(activity);
            }
        }

        return mBaseUiController.getContainerView();
    }

    /**
     * Goes through getLocationManager, which creates a location manager if none exists yet.
     */
    public boolean isMock() {
        return getInstance().getLocationManager().isMock();
    }

    public void setRoutePlanListener(IWRoutePlanListener l) {
        getRoutePlaner().setRoutePlanListener(l);
    }

    /**
     * 供外部主动触发单次定位
     */
    public void triggerLocation(WLocData locData) {
        // Ignored when no location manager has been created yet or the data is null.
        if (mLocationManager != null && locData != null) {
            mLocationManager.triggerLocation(locData);
        }
    }

    /**
     * 切回引擎图层模式
     * */
    public void preLaunch() {
        // Layer mode 0 is the engine layer mode; resume and startNav switch to layer mode 1.
        getNaviMap().setLayerMode(0);
    }

    public void initWalkTTSListener(IWalkTTSPlayer l) {
        getTTSPlayer().setTTSPlayerListener(l);
    }

    public void setTTSPlayEnd(boolean playEnd) {
        getTTSPlayer().setPlayEnd(playEnd);
    }

    public void setWalkOperateInfo(BaseWalkOperateModel operateModel, ArrayList<BaseWalkOperateInnerModel> operateInnerModel) {
        mWalkmodel = operateModel;
        mWalkInnerModelArrayList = operateInnerModel;
    }

    public void setBikeOperateInfo(BaseBikeOperateModel operateModel) {
        mBikeModel = operateModel;
    }

    public BaseWalkOperateModel getWalkOperateModel() {
        return mWalkmodel;
    }

    public ArrayList<BaseWalkOperateInnerModel> getWalkOperateInnerModelList() {
        return mWalkInnerModelArrayList;
    }

    public BaseBikeOperateModel getBikeOperateModel() {
        return mBikeModel;
    }

    public WalkPlan getWalkPlan() {
        return mWalkPlan;
    }

    /**
     * 步行导航准备开始，初始化所需mgr，包括view等
     *
     * @param activity
     * @return bool值为true 代表正常 没有问题 如果是false由于初始化失败
     */
    public boolean ready(Activity activity, Bundle extras, WalkPlan plan) {
        // Result stays false unless the UI controller passes its null check, in which case every
        // later setup step runs and the status becomes INITIALIZED.
        boolean init = false;
        mWalkPlan = plan;
        naviOn = true;
        getNaviGuidance().registerGetLaunchSystemTime();
        mContext = activity;
        try {
            // pNaviMode comes from the extras key "wnavi_mode" and defaults to 1; value 1 later
            // starts live location and value 3 replays a track file.
            if (extras != null) {
                WNavConfig.pNaviMode = extras.getInt("wnavi_mode", 1);
            } else {
                WNavConfig.pNaviMode = 1;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // naviMode 4 (set through setNaviMode) skips TTS preparation and mutes voice output;
        // otherwise the saved voice preference decides.
        if (getInstance().getNaviMode() != 4) {
            if (getTTSPlayer() != null) {
                getTTSPlayer().ready();
            }
            boolean bVoice = true;
            // Walk and bike keep separate voice preferences, each defaulting to on.
            if (WorkModeConfig.getInstance().getSDKWorkMode() == 0) {
                bVoice = getInstance().getPreference().getBoolean("WALKNAVI_VOICE_ON_OFF", true);
            } else if (WorkModeConfig.getInstance().getSDKWorkMode() == 1) {
                bVoice = getInstance().getPreference().getBoolean("BIKENAVI_VOICE_ON_OFF", true);
            }
            if (bVoice) {
                WNaviTTSPlayer.resumeVoiceTTSOutput();
            } else {
                WNaviTTSPlayer.pauseVoiceTTSOutput();
            }
        } else {
            WNaviTTSPlayer.pauseVoiceTTSOutput();
        }

        // The map must be readied before the UI controller so the controller can use it.
        getNaviMap().ready();
        // Reuses the controller made by initContainerView when that was called first.
        if (mBaseUiController == null) {
            if (WorkModeConfig.getInstance().getSDKWorkMode() == 0) {
                mBaseUiController = new WalkUIController(activity);
            } else if (WorkModeConfig.getInstance().getSDKWorkMode() == 1) {
                mBaseUiController = new UiController(activity);
            }
        }

        if (!mBaseUiController.checkNull()) {
            mBaseUiController.ready();
            showCompass();
            // naviMode 4 also skips location manager initialization.
            if (getInstance().getNaviMode() != 4) {
                getLocationManager().init(mContext);
            }
            getRouteGuider().ready();
            getRoutePlaner().ready();
            // Seeds the engine with the start position before route guidance is prepared; the 0
            // passed after x and y is a constant.
            if (locPoint != null) {
                getInstance().getNaviGuidance()
                        .setVehiclePos(locPoint.getPt().getIntX(), locPoint.getPt().getIntY(), 0, locPoint.getBuilding(),
                                locPoint.getFloor());
            }

            // Route guidance is prepared before any locating starts, so the first fixes reach
            // prepared guidance.
            prepareRouteGuide();

            // pNaviMode 1 starts real navigation locating, 3 readies the track manager for replay;
            // other values start neither.
            if (WNavConfig.pNaviMode == 1) {
                getLocationManager().startNaviLocate(activity);
            } else if (WNavConfig.pNaviMode == 3) {
                getTrackManager().ready();
            }
            // Registered with the same activity stored in mContext, which unRegisterPhoneReceiver
            // later uses to unregister it.
            initTelephonyReceiver(activity);
            setDefaultLevel();

            getNaviMap().updataBaseLayers();
            // From here startNav is allowed to run.
            mRunStatus = RUNSTATUS_INITIALIZED;

            //set the voice volume
            adjustVoiceVolume();

            //overlooking
            setWalkModeOverlooking();
            // Walk mode adds the indoor bit to the user's extra mode when the route starts
            // indoors; bike mode forces AR off and extra mode 1.
            if (WorkModeConfig.getInstance().getSDKWorkMode() == 0) {
                // Extra mode comes from the extras key "wnavi_extra_mode" and defaults to 1.
                int userSetting = extras != null ? extras.getInt("wnavi_extra_mode", 1) : 1;
                //起点位置 判断是否是室内起点 并将其写入配置
                int finalExtraMode = addIndoorFlagByLoc(userSetting);
                // The true flag makes setWalkNaviMode also switch to indoor mode or clear the
                // indoor bit.
                getInstance().setWalkNaviMode(finalExtraMode, true);
            } else if (WorkModeConfig.getInstance().getSDKWorkMode() == 1) {
                getInstance().setArMode(0);
                WorkModeConfig.getInstance().setExtraWorkMode(1);
            }

            Log.e("TrackNavi", "xxx  pNaviMode :" + WNavConfig.pNaviMode);
            // Track replay mode points the engine at a fixed GPS track file name.
            if (WNavConfig.pNaviMode == 3) {
                getInstance().getNaviGuidance().setGpsTrackFile("T_170321163216.dat");
            }
            init = true;
        }
        return init;
    }

    /**
     * Adds bit 4 (indoor) only when the start node type is 1 and the plan has an indoor route; for
     * example 1 becomes 1 | 4 = 5, and otherwise the value is returned as given.
     */
    private int addIndoorFlagByLoc(int finalExtraMode) {
        int ret = finalExtraMode;
        int sNodeType = RoutePlanUtil.getStartNodeType();
        if (sNodeType == 1 && RoutePlanUtil.hasIndoorRoute()) {//室内起点
            ret = ret | 4;
        }
        return ret;
    }


    /**
     * Reads the current fix in BD09LL and keeps the previous declination when no fix is available.
     */
    public void calGeoNorthDeclination() {
        LocationManager.LocData curlocData = LocationManager.getInstance().
                getCurLocation(LocationChangeListener.CoordType.CoordType_BD09LL);
        if (curlocData != null) {
            // GeomagneticField models the earth's field at the given latitude, longitude, altitude
            // and time; getDeclination gives the angle between magnetic and true north in degrees,
            // positive east.
            GeomagneticField gf = new GeomagneticField((float) curlocData.latitude,
                    (float) curlocData.longitude,
                    (float) curlocData.altitude
                    , System.currentTimeMillis());

            mDeclination = gf.getDeclination();
            WLog.e("declination is :" + mDeclination);
        }
    }

    /**
     * 在SDK ready stage,设置步行地图的默认俯视角
     */
    private void setWalkModeOverlooking() {
        // Only walk mode changes the overlooking angle: -50 when the 3D map preference is on
        // (default), 0 for a flat view.
        if (WorkModeConfig.getInstance().getSDKWorkMode() == 0) {
            boolean thirdDimenMode = getInstance().getPreference().getBoolean("WALKNAVI_THREED_MAP_ON_OFF", true);
            if (thirdDimenMode) {
                getInstance().setOriNaviOverlooking(-50);
            } else {
                getInstance().setOriNaviOverlooking(0);
            }

        }
    }

    /**
     * Runs on a new thread so the audio service calls do not block the caller; it needs mContext,
     * which ready sets just before.
     */
    private void adjustVoiceVolume() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (mContext != null) {
                    AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                    int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    WLog.e("yang10", "currentVolume:" + current);
                    WLog.e("yang10", "max:" + max);
                    // Raises the music stream to half its maximum if it is lower, using integer
                    // division: with max 15 the target is 7, so volume 5 becomes 7 and volume 8 is
                    // left unchanged.
                    if (current < max / 2) {
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
                    }
                }
            }
        }).start();
    }

    public LocModel getLocPoint() {
        return locPoint;
    }

    public void setLocPoint(LocModel l) {
        this.locPoint = l;
    }

    /**
     * Returns false, doing nothing, until ready has succeeded; after that it can be called again
     * and restarts the same steps.
     */
    public boolean startNav() {
        if (mRunStatus >= RUNSTATUS_INITIALIZED) {
            // The map status is saved before style, layer and guidance changes and restored
            // afterwards, so the user's view is kept.
            MapStatus ms = getNaviMap().getMapStatus();
            mRunStatus = RUNSTATUS_RUNNING;
            mBaseUiController.initFirstRGInfo();
            getNaviMap().setStyleMode(6);
            getNaviMap().setLayerMode(1);
            getNaviGuidance().setGuideTextMaxWordCnt(getGuideMaxWordCnt());
            if (WNavConfig.pNaviMode != 4) {
                // Track-replay mode 4 neither sets AR mode nor starts route guidance; otherwise
                // the engine's AR mode follows WorkModeConfig.
                if (WorkModeConfig.getInstance().isArMode()) {
                    setArMode(1);
                } else {
                    setArMode(0);
                }
                getNaviGuidance().startRouteGuide();
            }
            getInstance().getNaviGuidance().setBrowseStatus(true);
            getNaviMap().setMapStatus(ms);

            // Mode 4 pauses guidance and never enters the FSM entry state; other modes enter it
            // 500 ms later on mHandler, after guidance has started.
            if (WNavConfig.pNaviMode == 4) {
                getNaviGuidance().pauseRouteGuide();
            } else {
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        getGuideFSM().runEntryState();
                    }
                }, 500);
            }
            return true;
        }
        return false;
    }

    public void prepareRouteGuide() {
        getNaviGuidance().PrepareRouteGuide();
    }

    public void stopWalkRecord() {
        getNaviGuidance().StopWalkRecord();
    }

    /**
     * A null user ID is sent to the engine as an empty string.
     */
    public void startWalkRecord(String userID) {
        String id;
        // null becomes "" and any other value is passed through unchanged.
        if (userID == null) {
            id = "";
        } else {
            id = userID;
        }

        getNaviGuidance().startWalkRecord(id);
    }

    /**
     * Passes the code to the engine and also caches it so getOperateStatus can answer without
     * asking the engine.
     */
    public void setOperateStatus(int operateCode) {
        getNaviGuidance().SetOperateStatus(operateCode);
        mOperateStatus = operateCode;
    }

    public void setPofengOperateStatus(int status) {
        mPofengOperateStatus = status;
    }

    public int getOperateStatus() {
        return mOperateStatus;
    }

    public int getPofengOperateStatus() {
        return mPofengOperateStatus;
    }

    public void setPhoneConfig(Bundle bundle) {
        getNaviGuidance().SetPhoneConfig(bundle);
    }

    /**
     * 通知网络状态发生变化
     */
    public void triggerNetStatusChange(int type) {
        getNaviGuidance().TriggerNetStatusChange(type);
    }

    public void setNaviType(int type) {
        getNaviGuidance().SetNaviType(type);
    }

    /**
     * 设置gps的配速
     *
     * @param SampleKph 配速大小
     */
    public void setGuidanceSpeed(int SampleKph) {
        getNaviGuidance().setGuidanceSpeed(SampleKph);
    }

    /**
     * 获取出行数据
     *
     * @param outbundle
     */
    public void getTravelData(Bundle outbundle) {
        getNaviGuidance().GetTravelData(outbundle);
    }

    public int uploadOperationntegral(int operationID, int msgID, String bduss, Bundle outbundle) {
        return getNaviGuidance().UploadOperationIntegral(operationID, msgID, bduss, outbundle);
    }

    public void getNormalWalkSignDes(Bundle inBundle, Bundle outBundle) {
        getNaviGuidance().GetNormalWalkSignDes(inBundle, outBundle);
    }

    /**
     * Sets the FSM's initial state and runs it after delayTime milliseconds on mHandler; calls
     * made close together run in posting order.
     */
    public void autoRunFSMStatus(int delayTime, final String state) {
        //延迟调用
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getGuideFSM().setInitialState(state);
                getGuideFSM().runCurrentState();
            }
        }, delayTime);
    }

    public void setNavigatorListener(IWNavigatorListener l) {
        mNavigatorListener = l;
    }

    /**
     * 处理引擎模式和app的extramode模式
     **/

    public void switchBothAppAndEngine(final boolean b) {
        // true sets bit 4 of the extra work mode and logs whether indoor navigation is 2D or AR;
        // false clears only that bit.
        if (b) {
            int tmpEModel = WorkModeConfig.getInstance().getExtraWorkMode();
            //加上室内标志位
            tmpEModel = tmpEModel | 4;
            // For example extra mode 1 becomes 1 | 4 = 5, and clearing turns 5 back into 1 via 5 &
            // ~4.
            WorkModeConfig.getInstance().setExtraWorkMode(tmpEModel);
            if (WorkModeConfig.getInstance().isNormalMode()) {
                //2D 室内状态
                ControlLogStatistics.getInstance().addLog("FootNaviPG.indoorNormalNavi");
            } else if (WorkModeConfig.getInstance().isArMode()) {
                //ar_ 室内状态
                ControlLogStatistics.getInstance().addLog("FootNaviPG.indoorArNavi");
            }
        } else {
            // Clearing an already clear bit leaves the mode as it was.
            int finalMode = WorkModeConfig.getInstance().getExtraWorkMode();
            //去掉室内标志位
            finalMode = finalMode & ~4;
            WorkModeConfig.getInstance().setExtraWorkMode(finalMode);
        }
    }

    /**
     * Sets the indoor bit; in normal (non-AR) mode it also zooms the main map to level 21 and
     * sends the FSM event string for the 2D north-up button.
     */
    public void switchToIndoorMode() {
        //切换室内模式
        getInstance().switchBothAppAndEngine(true);
        // AR mode only gets the indoor bit; the zoom and FSM event apply to the 2D view alone.
        if (WorkModeConfig.getInstance().isNormalMode()) {
            MapStatus mapStatus = MapViewFactory.getInstance().getMapView().getMapStatus();
            mapStatus.level = 21F;
            MapViewFactory.getInstance().getMapView().setMapStatus(mapStatus);
            getInstance().getGuideFSM().run("[2D正北]按钮点击");
        }
    }

    /**
     * When Wi-Fi is on the callback fires at once; otherwise a dialog asks the user to enable it,
     * and key selects the cancel button text and is handed back to the callback.
     */
    public void checkIndoorWifi(Context context, final WalkUIController.IndoorWifiCheckCallBack callBack, final int key) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            callBack.onWifiOpen(key);
        }else {
            String buttonFirstName = "";
            // Keys 1 and 3 get the "不导航了" cancel text, key 2 gets "不需要", and any other key leaves
            // it empty.
            if(key == 1 || key == 3){
                buttonFirstName = "不导航了";
            }
            else if(key == 2){
                buttonFirstName = "不需要";
            }
            // Avoids stacking a second dialog when one is already showing for the same activity.
            if (mIndoorWifiDialog != null && mIndoorWifiDialog.isShowing() && mIndoorWifiDialog.getOwnerActivity() == context) {
                return;
            }
            // The context is cast to Activity, so callers must pass an Activity.
            mIndoorWifiDialog = new WNaviDialog((Activity)context).enableBackKey(true)
                    .setTitleText("温馨提示")
                    .setContentMessage(context.getResources().getString(R.string.wsdk_string_indoor_wifi_hint_text))
                    .setFirstBtnText(buttonFirstName)
                    .setOnFirstBtnClickListener(new WNaviDialog.OnNaviClickListener() {
                        @Override public void onClick() {
                            callBack.onCancel(key);
                            ControlLogStatistics.getInstance().addLog("FootNaviPG.indoorWifiDlgCancel");
                        }
                    })
                    .setSecondBtnText(context.getResources().getString(R.string.wsdk_string_indoor_wifi_open))
                    .setOnSecondBtnClickListener(new WNaviDialog.OnNaviClickListener() {
                        @Override public void onClick() {
                            MToast.show(mContext,"Wifi已经开启");
                            // Enabling Wi-Fi is requested here and onWifiOpen fires right after,
                            // without waiting for Wi-Fi to come up.
                            wifiManager.setWifiEnabled(true);
                            callBack.onWifiOpen(key);
                            ControlLogStatistics.getInstance().addLog("FootNaviPG.indoorWifiDlgOk");
                        }
                    });

            // Shows only while the activity is not finishing, and logs each display.
            if (!mIndoorWifiDialog.isShowing() && context != null && !((Activity) context).isFinishing()) {
                ControlLogStatistics.getInstance().addLog("FootNaviPG.indoorWifiDlgShow");
                mIndoorWifiDialog.show();
            }

        }
    }
    /**
     * Holds the most recent Wi-Fi hint dialog so a repeat request for the same activity is ignored
     * while it is showing.
     */
    private WNaviDialog mIndoorWifiDialog;
    /**
     * true runs the Wi-Fi check with the key chosen by the route's indoor type; false just clears
     * the indoor bit.
     */
    public void setIndoorModeJudgeWifi(boolean  b, boolean firstLaunch) {
        //setMode
        if (b) {
            //判断Wifi是否开启
            int intRouteType = RoutePlanUtil.judgeIndoorRouteType(firstLaunch);
            // Uses mContext, so ready must have run before this is called.
            checkIndoorWifi(mContext, new WalkUIController.IndoorWifiCheckCallBack() {
                @Override
                public void onWifiOpen(int key) {
                    // Key 1 waits for the location manager to report indoor positioning before
                    // switching; other keys show a toast and switch at once.
                    if(key == 1){
                        BaseUiController controller = WNavigator.getInstance().getUiController();
                        if (controller instanceof WalkUIController) {
                            WNavigator.getInstance().getLocationManager().addIndoorLocationStatusListener(new IndoorLocationStatusListener() {
                                @Override public void onIndoorOk() {
                                    switchToIndoorMode();
                                }

                            });
                        }

                    }else{
                        MToast.show(mContext, "正在为您开启室内导航,请前往室内");
                        switchToIndoorMode();
                    }
                }

                @Override
                public void onCancel(int key) {
                    // Keys 1 and 3 leave navigation entirely; key 2 stays in navigation but clears
                    // the indoor bit and turns off engine indoor support.
                    if(key == 1 || key == 3){
                        WNavigator.getInstance().getUiController().exitNavi();
                    }
                    else if(key == 2){
                        WNavigator.getInstance().switchBothAppAndEngine(false);
                        WNavigator.getInstance().getNaviGuidance().supportIndoorNavi(false);
                    }
                }
            },intRouteType);
        } else {
            getInstance().switchBothAppAndEngine(false);
        }
    }

    /**
     * Stores the extra mode first so the listener and the UI switch see the new value.
     */
    public void setWalkNaviMode(final int mode, final boolean isInit) {
        WorkModeConfig.getInstance().setExtraWorkMode(mode);
        // Without a host listener the UI and engine AR mode are not switched; only the indoor
        // handling below runs.
        if (mNavigatorListener != null) {
            mNavigatorListener.onWalkNaviModeChange(mode, new IWNavigatorListener.WalkNaviModeSwitchListener() {
                @Override
                public void onSuccess() {
                    if (mBaseUiController != null && mBaseUiController instanceof WalkUIController) {
                        ((WalkUIController) mBaseUiController).switchWalkNaviMode(mode, isInit);
                    }
                    if (WorkModeConfig.getInstance().isNormalMode()) {
                        WNavigator.getInstance().setArMode(0);
                    } else if (WorkModeConfig.getInstance().isArMode()) {
                        // Entering AR mode sets the engine's AR mode 100 ms later on the looper of
                        // the thread running onSuccess, after the UI has switched.
                        Handler handler = new Handler(Looper.myLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WNavigator.getInstance().setArMode(1);
                            }
                        }, 100);
                    }
                }

                @Override
                public void onFailed() {

                }
            });
        }
        // On the initial call the indoor bit decides between switching indoors and clearing the
        // bit, whatever the listener did.
        if (isInit) {
            if (WorkModeConfig.getInstance().isIndoorMode()) {
                switchToIndoorMode();
            }
            else {
                getInstance().switchBothAppAndEngine(false);
            }
        }
    }

    public void setWNaviSwitcher(WNaviSwitcher l) {
        mNaviSwitcher = l;
    }

    /**
     * Speaks the background reminder once per session and only while RUNNING; release resets the
     * counter so the next session can speak again.
     */
    public void speakBackgroundVoice() {
        if (mRunStatus == RUNSTATUS_RUNNING) {
            if (mSpeakBackgrounCount == 0) {
                mSpeakBackgrounCount++;
                getNaviGuidance().playSound("百度地图将持续为您导航");
            }
        }
    }

    /**
     * Does nothing unless the session is past QUIT; otherwise the phone info bundle is copied into
     * a JSON object with every value turned into a string.
     */
    public void updateWalkNaviNetStatistics() {
        if (!isRunning()) {
            return;
        }
        Bundle bd = SysOSAPIv2.getInstance().getPhoneInfoBundle();
        Set<String> keyset = bd.keySet();

        if (keyset == null) {
            return;
        }
        JSONObject obj = new JSONObject();

        try {
            Iterator<String> it = keyset.iterator();
            while (it.hasNext()) {
                String key = it.next();
                // String.valueOf turns a null value into the text "null" rather than leaving it
                // out.
                obj.put(key, String.valueOf(bd.get(key)));
            }

            getInstance().getNaviGuidance().setNetStatistics(obj.toString());
        } catch (Exception e) {
            WLog.e(e.getMessage());
        }
    }

    public String GetWalkCountData() {
        return getInstance().getNaviGuidance().GetWalkCountData();
    }

    /**
     * Each first-use flag defaults to true until stored otherwise; the setters return the
     * preference store's result.
     */
    public boolean isWNaviFirstUse() {
        return getPreference().getBoolean("walknav_first_use", true);
    }

    public boolean setWNaviFirstUse(boolean b) {
        return getPreference().putBoolean("walknav_first_use", b);
    }

    public boolean setWNaviFirstClickNormalEntrance(boolean b) {
        return getPreference().putBoolean("WALKNAVI_FIRST_CLICK_NORMAL_AR_ENTRANCE", b);
    }

    public boolean getWNaviFirstClickNormalEntrance() {
        return getPreference().getBoolean("WALKNAVI_FIRST_CLICK_NORMAL_AR_ENTRANCE", true);
    }

    public boolean setWNaviFirstClickArBarMore(boolean show) {
        return getPreference().putBoolean("WALKNAVI_FIRST_CLICK_AR_BAR_MORE", show);
    }

    public boolean getWNaviFirstClickArBarMore() {
        return getPreference().getBoolean("WALKNAVI_FIRST_CLICK_AR_BAR_MORE", true);

    }

    //析构
    public void quit() {
        // Stops route guidance only if it was started, before layers, indoor bit, receiver and
        // components are torn down.
        if (mNaviGuidance != null && mNaviGuidance.getStartGuidanceFlag()) {
            mNaviGuidance.stopRouteGuide();
        }

        //释放一下图层
        getInstance().getNaviMap().setLayerMode(0);
        // Clears the indoor bit in WorkModeConfig, which release does not reset.
        getInstance().switchBothAppAndEngine(false);
        unRegisterPhoneReceiver();
        // release runs last because it nulls the guidance and map used by the steps above.
        release();
    }

    /**
     * True from initEngine onward, including the INITIALIZING and INITIALIZED stages, not only
     * while RUNNING.
     */
    public boolean isRunning() {
        return mRunStatus != RUNSTATUS_QUIT;
    }

    /**
     * getNaviGuidance never returns null, so this check creates guidance when missing and the
     * field read that follows is safe.
     */
    public boolean checkPointNearbyRoute(double x, double y, int pixelThreshold) {
        if (getNaviGuidance() != null) {
            return mNaviGuidance.CheckPointNearbyRoute(x, y, pixelThreshold);
        }
        return false;
    }

    /**
     * Same lazy creation as above; the angle is passed through unchanged, for example -50 for the
     * 3D view.
     */
    public boolean setOriNaviOverlooking(int angle) {
        if(getNaviGuidance() != null) {
            return mNaviGuidance.setOriNaviOverlooking(angle);
        }
        return false;
    }

    /**
     * Stores both cloud flags and also passes the track-back flag to the engine as track recording
     * validity.
     */
    public void initCloudControlFlag(boolean poiStreetFlag,boolean trackBackFlag){
        WLog.e("yang10","initCloudControlFlag:1:" + poiStreetFlag + "2:" + trackBackFlag);
        CloudControlUtils.setPoiStreetCloudFlag(poiStreetFlag);
        CloudControlUtils.setTrackBackCloudFlag(trackBackFlag);
        getInstance().getNaviGuidance().setTrackRecordValid(trackBackFlag);
    }

    @Override
    public void onMenuSelectedRouteSegment() {
        // Switches guidance to browse status and engine layers before asking the host for page 1.
        if (mNavigatorListener != null) {
            getNaviGuidance().setBrowseStatus(true);

            getNaviMap().setLayerMode(0);

            mNavigatorListener.onPageJump(1, null);
        }
    }

    public void gotoStreetScapePage(Bundle arPageBundle) {
        WLog.e("yang10", "WNavigator gotoStreetScapePage:");
        if (mNavigatorListener != null) {
            mNavigatorListener.onPageJump(2, arPageBundle);
        }
    }

    public void gotoWebShellPage(String url) {
        if (mNavigatorListener != null) {
            mNavigatorListener.onPageJump(3, url);
        }
    }

    @Override
    public void onExitDialogConfirm() {
        // The host is notified before quit, because quit's release clears mNavigatorListener.
        if (mNavigatorListener != null) {
            mNavigatorListener.onNaviExit();
        }
        quit();
    }


    //获取诱导文字最大字数，默认12
    private int getGuideMaxWordCnt() {
        // Falls back to 12 characters when there is no UI controller or it reports 0 or less.
        int height = 0;

        if (getUiController() != null) {
            height = getUiController().getGuideMaxWordCnt();
        }

        return height <= 0 ? 12 : height;
    }

    /**
     * Places the compass at the UI controller's offsets, or at 0, 0 when no controller exists.
     */
    public void showCompass() {
        int height = 0;
        int leftPadding = 0;
        if (getUiController() != null) {
            leftPadding = getUiController().getCompassX();
            height = getUiController().getCompassY();
        }
        getNaviMap().showCompass(leftPadding, height);
    }

    public void hideCompass() {
        getNaviMap().hideCompass();
    }

    /**
     * Unlike the other components, the engine manager is not cleared by release; unInitEngine
     * releases its resources.
     */
    public WNaviEngineManager getEngineMgr() {
        if (mEngineMgr == null) {
            mEngineMgr = new WNaviEngineManager();
        }
        return mEngineMgr;
    }

    public WRoutePlaner getRoutePlaner() {
        if (mRoutePlaner == null) {
            mRoutePlaner = new WRoutePlaner();
        }
        return mRoutePlaner;
    }

    /**
     * Every guidance-related call in this class goes through this getter or checks mNaviGuidance
     * first.
     */
    public WNaviGuidance getNaviGuidance() {
        if (mNaviGuidance == null) {
            mNaviGuidance = new WNaviGuidance();
        }
        return mNaviGuidance;
    }

    public WRouteGuider getRouteGuider() {
        if (mRouteGuider == null) {
            mRouteGuider = new WRouteGuider();
        }
        return mRouteGuider;
    }

    public WGuideFSM getGuideFSM() {
        if (mGuideFSM == null) {
            mGuideFSM = new WGuideFSM();
        }
        return mGuideFSM;
    }

    public WNaviMap getNaviMap() {
        if (mNaviMap == null) {
            mNaviMap = new WNaviMap();
        }
        return mNaviMap;
    }

    public WNaviSwitcher getNaviSwitcher() {
        return mNaviSwitcher;
    }

    public WNaviPreference getPreference() {
        if (mPreference == null) {
            mPreference = new WNaviPreference();
        }
        return mPreference;
    }

    /**
     * Not lazily created; only initTTSPlayer sets it, and release leaves it as it is.
     */
    public BaseTTSPlayer getTTSPlayer() {
        return mTTSPlayer;
    }

    /**
     * Mode 0 builds the walk player and mode 1 the bike player, replacing any previous one.
     */
    private void initTTSPlayer() {
        if (WorkModeConfig.getInstance().getSDKWorkMode() == 0) {
            mTTSPlayer = new WalkTTSPlayer();
        } else if (WorkModeConfig.getInstance().getSDKWorkMode() == 1) {
            mTTSPlayer = new BikeTTSPlayer();
        }
    }

    public int getNaviMode() {
        return naviMode;
    }

    public void setNaviMode(int mode) {
        this.naviMode = mode;
    }

    /**
     * Does not create guidance; if none exists the request is dropped. 1 turns AR on and 0 off.
     */
    public void setArMode(int nOnOff) {
        if (mNaviGuidance != null) {
            mNaviGuidance.setNaviMode(nOnOff);
        }
    }

    public Point getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(Point startPoint) {
        this.startPoint = startPoint;
    }

    public BaseSensorManager getSensorManager() {
        if (mSensorManager == null) {
            mSensorManager = new WNewSensorManager();
        }
        return mSensorManager;
    }

    public WLocationManager getLocationManager() {
        if (mLocationManager == null) {
            mLocationManager = new WLocationManager();
        }
        return mLocationManager;
    }

    public BaseUiController getUiController() {
        return mBaseUiController;
    }

    public DataModelManager getDataModelMgr() {
        if (mDataModelMgr == null) {
            mDataModelMgr = new DataModelManager();
        }
        return mDataModelMgr;
    }

    public WTrackManager getTrackManager() {
        if (mTrackManager == null) {
            mTrackManager = new WTrackManager();
        }
        return mTrackManager;
    }

    /**
     * Built with getContext, which is the activity stored by ready; calling it earlier passes a
     * null context.
     */
    public WArModule getArModule() {
        if (mArModule == null) {
            mArModule = new WArModule(getContext());
        }
        return mArModule;
    }

    /**
     * Sets the map scale level kept in the shared guidance cache to 19.
     */
    private void setDefaultLevel() {
        RGCacheStatus.sMapScaleLevelByUser = 19;
    }

    /**
     * The engine returns bounds in a Bundle; missing keys read as 0, and the values are reordered
     * into left, bottom, right, top.
     */
    public MapBound getNaviRouteBoundWithNoMargin() {
        Bundle bd = new Bundle();
        bd = getInstance().getNaviGuidance().getNaviRouteBoundWithNoMargin();
        int left = bd.getInt("left");
        int bottom = bd.getInt("bottom");
        int right = bd.getInt("right");
        int top = bd.getInt("top");
        MapBound bound = new MapBound(left, bottom, right, top);
        return bound;
    }

    /**
     * Same conversion as above for the bounds of one route paragraph given by node number.
     */
    public MapBound getParagraphBound(int routeNodeNum) {
        Bundle bd = new Bundle();
        bd = getInstance().getNaviGuidance().getParagraphBound(routeNodeNum);
        int left = bd.getInt("left");
        int bottom = bd.getInt("bottom");
        int right = bd.getInt("right");
        int top = bd.getInt("top");
        return new MapBound(left, bottom, right, top);
    }

    /**
     * Listens for phone state changes and outgoing calls at the highest priority; registration
     * errors are swallowed.
     */
    private void initTelephonyReceiver(Context c) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
            intentFilter.setPriority(Integer.MAX_VALUE);

            c.registerReceiver(mPhoneReceiver, intentFilter);
        } catch (Exception e) {
        }
    }

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException, which is
     * logged instead.
     */
    private void unRegisterPhoneReceiver() {
        try {
            if (mContext != null && mPhoneReceiver != null) {
                mContext.unregisterReceiver(mPhoneReceiver);
            }
        } catch (IllegalArgumentException e) {
            WLog.e(e.getMessage());
        }
    }

    /**
     * Mutes during ringing or an active call and restores the saved volume when the phone goes
     * idle.
     */
    private final BroadcastReceiver mPhoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                pauseTTS(context);
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                pauseTTS(context);
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                resumeTTS(context);
            }

        }

        // Saves only a non-zero volume, so muting twice (ringing then off-hook) keeps the real
        // volume rather than overwriting it with 0.
        private void pauseTTS(Context context) {
            int curVolume = VolumeUtil.getCurrentVolume(mContext);

            // Uses mContext rather than the broadcast context.
            if (curVolume != 0) {
                RGCacheStatus.sCurrentVolume = curVolume;
                VolumeUtil.setVolume(mContext, 0);
            }

        }

        // Restores the volume saved before muting 2000 ms after the phone goes idle.
        private void resumeTTS(Context context) {

            mHandler.postDelayed(new Runnable() {
                                     @Override
                                     public void run() {
                                         VolumeUtil.setVolume(mContext, RGCacheStatus.sCurrentVolume);
                                     }
                                 },
                    2000);

        }
    };

    /**
     * Starts as an empty Bundle; the setter replaces it with the caller's bundle.
     */
    public void setRemainInfoBundle(Bundle remainInfoBundle) {
        this.remainInfoBundle = remainInfoBundle;
    }

    public Bundle getRemainInfoBundle() {
        return remainInfoBundle;
    }

    public void showUiLog(String msg) {
        if (mBaseUiController != null) {
            mBaseUiController.showUiLog(msg);
        }
    }

    /**
     * Releases and nulls every session component except the engine manager and TTS player, resets
     * the status to QUIT and clears the navigation config.
     */
    public void release() {
        // Set first so isRunning reports false while the components are being released.
        mRunStatus = RUNSTATUS_QUIT;
        mWalkInnerModelArrayList = null;
        mNavigatorListener = null;

        if (mRoutePlaner != null) {
            mRoutePlaner.release();
            mRoutePlaner = null;
        }
        if (mNaviGuidance != null) {
            mNaviGuidance.release();
            mNaviGuidance = null;
        }
        if (mRouteGuider != null) {
            mRouteGuider.release();
            mRouteGuider = null;
        }
        if (mGuideFSM != null) {
            mGuideFSM.release();
            mGuideFSM = null;
        }
        if (mNaviMap != null) {
            mNaviMap.release();
            mNaviMap = null;
        }
        if (mNaviSwitcher != null) {
            mNaviSwitcher.release();
            mNaviSwitcher = null;
        }
        if (mPreference != null) {
            mPreference.release();
            mPreference = null;
        }
        if (mSensorManager != null) {
            mSensorManager.release();
            mSensorManager = null;
        }
        if (mLocationManager != null) {
            mLocationManager.release();
            mLocationManager = null;
        }
        if (mDataModelMgr != null) {
            mDataModelMgr.release();
            mDataModelMgr = null;
        }
        // The sub-UI listener is detached before the controller is released so no callback reaches
        // this navigator mid-release.
        if (mBaseUiController != null) {
            mBaseUiController.setSubUiListener(null);
            mBaseUiController.release();
            mBaseUiController = null;
        }
        if (mTrackManager != null) {
            mTrackManager.release();
            mTrackManager = null;
        }

        if (mWalkGuideInfo != null) {
            mWalkGuideInfo.release();
            mWalkGuideInfo = null;
        }

        if (mArModule != null) {
            mArModule.release();
            mArModule = null;
        }

        mRoutePlaner = null;
        mNaviGuidance = null;
        mRouteGuider = null;
        mGuideFSM = null;
        mNaviMap = null;
        mNaviSwitcher = null;
        mPreference = null;
        mSensorManager = null;
        mLocationManager = null;
        mDataModelMgr = null;
        mBaseUiController = null;
        mTrackManager = null;
        mArModule = null;
        // Lets the background voice prompt play again in the next session.
        mSpeakBackgrounCount = 0;
        WNavConfig.clear();

        // isNaviOn turns false only here; ready sets it true again.
        naviOn = false;

    }
}
