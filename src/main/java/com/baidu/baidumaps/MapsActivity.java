/*
 * Hosts the main map screen as the root task of the page-stack framework, but while
 * WelcomeScreen.launched is false it sends the user to WelcomeScreen, finishes, and its lifecycle
 * overrides only call their superclass. On a normal start, onCreate sets the root history record
 * and the page container, registers two MapRunnable initializers with MapInitTasks, and queues
 * launch-intent handling in deferredTaskQueue. onAttachedToWindow runs that queued job and then
 * builds the map container. StartupInitializer posts named startup jobs and schedules
 * DelayedInitManager tasks on a shared executor, while BackgroundInitializer registers
 * cloud-control listeners on a thread of its own. Between onResume and onStop the activity takes
 * four sticky BMEventBus event types, and onNewIntent, handleBack and restoreLastPage keep the
 * visible page in line with the TaskManager history.
 */
package com.baidu.baidumaps;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.android.common.util.CommonParam;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.base.localmap.LocalMapManager2;
import com.baidu.baidumaps.base.notice.YellowNoticeManager;
import com.baidu.baidumaps.bubble.BubbleType;
import com.baidu.baidumaps.bubble.HomeCompanyIntervalListener;
import com.baidu.baidumaps.bubble.MyMapController;
import com.baidu.baidumaps.common.LocalMapInitEvent;
import com.baidu.baidumaps.common.app.AppLifecycleTasks;
import com.baidu.baidumaps.common.app.AsyncViewInflater;
import com.baidu.baidumaps.common.app.NamedRunnable;
import com.baidu.baidumaps.common.app.startup.DelayedInitManager;
import com.baidu.baidumaps.common.app.startup.DelayedInitTask;
import com.baidu.baidumaps.common.mapview.BaseMapContainer;
import com.baidu.baidumaps.common.mapview.MapInitTasks;
import com.baidu.baidumaps.common.mapview.MapRunnable;
import com.baidu.baidumaps.common.status.StatusController;
import com.baidu.baidumaps.common.status.StatusEvent;
import com.baidu.baidumaps.common.statusbar.StatusBarHelper;
import com.baidu.baidumaps.common.util.BadgeManager;
import com.baidu.baidumaps.component.ComponentInfo;
import com.baidu.baidumaps.component.ComponentPreloader;
import com.baidu.baidumaps.entry.ActivityEntry;
import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.baidumaps.favoritesync.FavoriteSyncHelper;
import com.baidu.baidumaps.nearby.rgc.NearbyRgcController;
import com.baidu.baidumaps.operation.AutoPopManager;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.search.IndustryCloudController;
import com.baidu.baidumaps.poi.search.VersionUpdateListener;
import com.baidu.baidumaps.poi.utils.LongLinkManager;
import com.baidu.baidumaps.poi.utils.ShortcutSuggestHelper;
import com.baidu.baidumaps.poi.widget.PoiVideoCacheManager;
import com.baidu.baidumaps.push.PushSettings;
import com.baidu.baidumaps.route.car.config.DrivingModeManager;
import com.baidu.baidumaps.route.car.widget.RouteCarCacheViews;
import com.baidu.baidumaps.route.detail.LightNaviMessageMgr;
import com.baidu.baidumaps.route.rtbus.core.RealtimeBusConfig;
import com.baidu.baidumaps.route.util.ArrivalRemindManager;
import com.baidu.baidumaps.skinmanager.SkinManager;
import com.baidu.baidumaps.skinmanager.cloud.CloudSkinOperate;
import com.baidu.baidumaps.sync.SyncManager;
import com.baidu.baidumaps.travelmap.TravelRemoteCloudListener;
import com.baidu.baidumaps.ugc.travelassistant.cache.TaDataManager;
import com.baidu.baidumaps.ugc.usercenter.data.UserCenterCloudListener;
import com.baidu.baidumaps.ugc.usercenter.data.UserCenterConfigListener;
import com.baidu.baidumaps.ugc.usercenter.goout.BarrageManager;
import com.baidu.baidumaps.ugc.usercenter.goout.MessageCenter;
import com.baidu.baidumaps.userinfo2.UserInfoSyncManager;
import com.baidu.baidumaps.voice.VolumeKeyHandler;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.MapNaviTaskListener;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.control.ScreenOutNaviController;
import com.baidu.baiduwalknavi.cloudswitch.BikeInsurModule;
import com.baidu.baiduwalknavi.cloudswitch.BikeNaviModule;
import com.baidu.baiduwalknavi.cloudswitch.RouteBookModule;
import com.baidu.baiduwalknavi.cloudswitch.WalkNaviModule;
import com.baidu.baiduwalknavi.ui.WNavigatorProvider;
import com.baidu.hybrid.bridge.HybridBridge;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.app.fpstack.TaskManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.beans.map.MapInitEvent;
import com.baidu.mapframework.common.cloud.CloudConfigListener;
import com.baidu.mapframework.common.cloud.CloudDataListener;
import com.baidu.mapframework.common.cloud.CloudSwitchListener;
import com.baidu.mapframework.common.cloud.MainpageCloudController;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.RecommendModel;
import com.baidu.mapframework.common.update.popup.UpdatePopupManager;
import com.baidu.mapframework.component3.loader.ComPlatform;
import com.baidu.mapframework.component3.loader.ComPlatformManager;
import com.baidu.mapframework.favorite.FavoritePois;
import com.baidu.mapframework.favorite.FavoriteRoutes;
import com.baidu.mapframework.mapbox.MapBoxInitializer;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.statistics.ThirdStatistics;
import com.baidu.mapframework.tts.TtsInitializer;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.webshell.WhitelistManager;
import com.baidu.mapframework.widget.MToast;
import com.baidu.navisdk.ui.voice.controller.VoiceDownloadStatus;
import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.basic.SafeRunnable;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapRenderer;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.ThreadUtil;
import com.baidu.platform.comapi.util.config.MapSettings;
import com.baidu.preset.mecp.MecpMapStatusControl;
import com.baidu.tracker.ResumeTracker;
import com.meizu.update.UpdateInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图主界面
 */
public class MapsActivity extends BaseTask implements BMEventBus.OnEvent {

    private static final String TAG = "MapsActivity";

    private static final boolean DEBUG = false;

    /**
     * Static, so it outlives any single activity instance in the process. onAttachedToWindow
     * clears it after recording launch time once, and setFirstLaunch can set it again.
     */
    private static boolean firstLaunch = true;

    private FrameLayout overlayView;

    private BaseMapContainer mapViewContainer;

    /**
     * Keeps checkAppUpdate to one check at a time. Only result codes 1 and 2 clear it, so after
     * code 0 later StatusEvents start no new check.
     */
    private boolean updateChecking = false;
    private MapRunnable mapViewListener = null;
    private BackgroundInitializer initListener = null;
    /**
     * Epoch milliseconds. onStop sets pauseTime and onResume reads it, and each does so only while
     * ArrivalRemindManager reports an active reminder.
     */
    private long pauseTime = 0;
    private long resumeTime = 0;
    /**
     * onNewIntent sets this so the next onResume skips restoreLastPage once. That onResume clears
     * it again, and so does a failure while the intent is handled.
     */
    private boolean newIntentPending = false;
    /**
     * Holds the launch job set in onCreate. onAttachedToWindow runs it with execute(true), and
     * releaseMapListeners sets the job to null so nothing from this instance runs after destroy.
     */
    private RunOnceTask deferredTaskQueue = new RunOnceTask();
    private final ActivityState.Holder stateHolder = new ActivityState.Holder();
    /**
     * addKeyListener creates this list lazily. It is null until the first listener is added, and
     * null again after releaseMapListeners.
     */
    private List<KeyEventListener> keyListeners = null;
    /**
     * Passed to VoiceDownloadStatus in onCreate on a normal start.
     */
    private VoiceDownloadStatus.NaviTaskListener naviTaskListener = new MapNaviTaskListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When launched is false, this calls activityOnCreate instead of create, starts
        // WelcomeScreen and finishes. Every later lifecycle override of this instance then just
        // calls super.
        if (!WelcomeScreen.launched) {
            // 未经欢迎页启动时，先跳转到欢迎页
            this.activityOnCreate(savedInstanceState);
            Intent intent = new Intent(this, WelcomeScreen.class);
            startActivity(intent);
            finish();
        } else {
            // 移除默认背景绘制
            getWindow().setBackgroundDrawable(null);
            MapRenderer.isReinit = true;
            newIntentPending = false;

            // The root task registration and the root HistoryRecord are set up before create()
            // runs and before the page container is attached below.
            TaskManagerFactory.getTaskManager().registerRootTask(MapsActivity.class.getName());
            setupRootRecord();

            create(savedInstanceState);

            setContentView(R.layout.base_stack);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            StatusBarHelper.apply(this, true);

            // Both calls need the activity and the fragment_container view from base_stack, so
            // they must come after setContentView.
            mNavigator.setContainerActivity(this);
            mNavigator.setPageContainer((ViewGroup) findViewById(R.id.fragment_container));

            registerMapListeners();

            UpdatePopupManager.getInstance().init(AppContextHolder.getContext());
            VoiceDownloadStatus.getInstance().setNaviTaskListener(naviTaskListener);

            // A non-null bundle means the activity is being recreated, so the map frame page is
            // opened directly and the launch intent is not replayed. Skin registration, account
            // listening and launch handling happen only on a fresh start.
            if (savedInstanceState != null) {
                TaskManagerFactory.getTaskManager().navigateTo(
                        TaskManagerFactory.getTaskManager().getContext(),
                        MapFramePage.class.getName());
            } else {
                MecpMapStatusControl.getInstance().set(1);
                if (GlobalConfig.getInstance().isMeizuVersion()) {
                    registerAccountListener();
                }
                // The job is only stored here. onAttachedToWindow runs it, so skin registration
                // and handleLaunchIntent happen once the window is attached.
                deferredTaskQueue.setJob(new Runnable() {
                    @Override
                    public void run() {
                        // 皮肤
                        SkinManager.getInstance().register(MapsActivity.this);
                        handleLaunchIntent();
                    }
                });
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Null or empty arrays, such as from a cancelled request, are dropped without being
        // forwarded.
        if (permissions == null || permissions.length == 0 || grantResults == null
                || grantResults.length == 0) {
            return;
        }
        // Request code 8 goes to the navigation manager. Any other code goes to the page on top of
        // the stack, and nothing happens when the stack is empty.
        if (requestCode == 8) { //车导8
            // 车导处理
            BaiduNaviManager.getInstance().onCarNaviRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            if (!getPageStack().isEmpty()) {
                BasePage top = (BasePage) getPageStack().peek();
                if (top != null) {
                    top.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    // 添加主界面初始化监听
    private void registerMapListeners() {
        // The instances are kept in fields so releaseMapListeners can remove exactly these two
        // from MapInitTasks.
        mapViewListener = new StartupInitializer();
        initListener = new BackgroundInitializer();

        // clear() runs before add() so that tasks from an earlier instance are not run against
        // this one. releaseMapListeners removes both listeners again.
        MapInitTasks.getInstance().clear();
        MapInitTasks.getInstance().add(mapViewListener);
        MapInitTasks.getInstance().add(initListener);
    }

    // 上传数据
    private void requestUserInfo() {
        UserInfoSyncManager.getInstance().requestUpload();
    }

    // 设置rootRecord数据
    private void setupRootRecord() {
        // The task manager is attached to this activity before the root record is set. The record
        // pairs this task with MapFramePage and carries this instance's signature.
        TaskManager taskManager = TaskManagerFactory.getTaskManager();
        taskManager.attach(this);

        HistoryRecord record = new HistoryRecord(MapsActivity.class.getName(),
                MapFramePage.class.getName());
        record.taskSignature = HistoryRecord.genSignature(this);
        taskManager.setRootRecord(record);

    }

    private void refreshStatus() {
        StatusController.getInstance().refresh();
    }

    // 处理启动action
    private void handleLaunchIntent() {

        // Only an ACTION_MAIN intent counts as a home launch. Any other action, or none, falls
        // through to the splash and entry checks.
        boolean isFromHome = false;
        if (getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            isFromHome = true;
        }

        // When isMeizuVersion() holds and the data URI starts with the prefix tested below, the
        // hit is logged to ThirdStatistics and every occurrence of the prefix is removed, since
        // String.replace is not limited to the start. The URI is stored back with setIntent so the
        // branches below read the rewritten URI.
        if (GlobalConfig.getInstance().isMeizuVersion()) { // 在flyme系统上带meizu_前缀跳转过来时需要去掉前缀
            Intent intent = getIntent();
            if (intent != null && intent.getData() != null) {
                String url = intent.getData().toString();
                if (url != null && url.startsWith("meizu_")) {
                    if (url.contains("map/cost_share")) {
                        ThirdStatistics.getInstance().onEvent("third_call_costshare", "");
                    }
                    ThirdStatistics.getInstance().onEvent("third_call_map", "third");
                    Uri uri = Uri.parse(url.replace("meizu_", ""));
                    intent.setData(uri);
                    setIntent(intent);
                }
            }
        }
        // These three paths are exclusive: a home launch opens the map frame page, a splash
        // hand-off opens its URL, and anything else goes to EntryController.
        if (isFromHome) {
            getIntent();
            this.navigateTo(MapFramePage.class.getName(), null, null);
        } else if ((getIntent().getBooleanExtra("jump_from_splash", false))) {
            // 处理splash标志
            resetRootRecord2();
            String url = getIntent().getData().toString();
            if (url.startsWith("http://") || url.startsWith("https://")) {
                Bundle bundle = new Bundle();
                bundle.putString("webview_url", url);
                // The flag is 1 | 2 | 8 = 11. It is passed to WebShellPage under webshell_flag_key
                // together with the URL.
                int flag = 1 | 2 | 8;
                bundle.putInt("webshell_flag_key", flag);
                TaskManagerFactory.getTaskManager().navigateTo(this, WebShellPage.class.getName(),
                        bundle);
            } else if (url.startsWith("baidumap://map/") || url.startsWith("bdapp://map")) {
                OpenApiUrlHandler parser = new OpenApiUrlHandler(new ActivityEntry(
                        TaskManagerFactory.getTaskManager().getContainerActivity()));
                parser.a(url);
            }
        } else {
            EntryController entryController = new EntryController(this);
            entryController.a(getIntent());
        }
    }

    /**
     * Builds the same root record as setupRootRecord, but hands it to resetRootRecord instead of
     * setRootRecord and does not attach the task manager again.
     */
    private void resetRootRecord2() {
        HistoryRecord rootRecord = new HistoryRecord(MapsActivity.class.getName(),
                MapFramePage.class.getName());
        rootRecord.taskSignature = HistoryRecord.genSignature(this);
        TaskManagerFactory.getTaskManager().resetRootRecord(rootRecord);
    }

    // 初始化地图容器
    private void initMapContainer() {
        // Called from onAttachedToWindow, so map_container is already inflated. The new container
        // is resumed at once, and onResume and onPause resume and pause it from then on.
        mapViewContainer = new BaseMapContainer();
        RelativeLayout mapContainer = (RelativeLayout) findViewById(R.id.map_container);
        mapViewContainer.bindRootView(mapContainer);
        mapViewContainer.resumeMap();
    }

    @Override
    protected void onResume() {
        if (!WelcomeScreen.launched) {
            super.onResume();
        } else {
            // Attaches this activity to the task manager again if it lost its container activity
            // while in the background.
            ResumeTracker.onResume(this);
            if (TaskManagerFactory.getTaskManager().getContainerActivity() == null) {
                TaskManagerFactory.getTaskManager().attach(this);
            }

            if (mapViewContainer != null) {
                mapViewContainer.resumeMap();
            }

            // Reports time spent in the background while an arrival reminder is active. The
            // division is done on longs before the float conversion, so 2500 ms gives 2.0 and
            // use_time is logged as "2".
            if (ArrivalRemindManager.getInstance().isRemindActive()) {
                resumeTime = System.currentTimeMillis();
                float exectime = (resumeTime - pauseTime) / 1000;//计算时间差
                ControlLogStatistics.getInstance().addArg("use_time", String.valueOf((int) exectime));
                ControlLogStatistics.getInstance().addArg("background_mode", "bus_station_remind");
                ControlLogStatistics
                        .getInstance()
                        .addLog("app_background_time");
            }

            // super.onResume runs after the map resumes and before registSticky subscribes to the
            // four event types that onEvent dispatches. onStop unregisters them.
            super.onResume();
            BMEventBus.getInstance().registSticky(this,
                    StatusEvent.class, MapInitEvent.class,
                    BubbleType.class, LocalMapInitEvent.class);

            refreshMapState();

            // restoreLastPage is skipped exactly once after onNewIntent, because that path has
            // already chosen the page to show.
            if (!newIntentPending) {
                restoreLastPage();
            } else {
                newIntentPending = false;
            }
            //更新消息菜单的消息数目
            MessageCenter.getInstance().setBackground(false);
            if (GlobalConfig.getInstance().shouldUpdateMsgData()) {
                MessageCenter.getInstance().refresh();
            }
            // auto_pop defaults to true, and onStop writes true back into the intent. An intent
            // that carries false therefore turns auto-popping off only until the next stop.
            AutoPopManager.getInstance().setPopAllowed(true);
            AutoPopManager.getInstance().setAutoPopEnabled(getIntent() == null || getIntent().getBooleanExtra(
                    "auto_pop", true));
        }
    }

    @Override
    public void onEvent(Object obj) {
        // Dispatches by runtime type to the private overloads. Any other event type is ignored.
        if (obj instanceof StatusEvent) {
            onEventMainThread((StatusEvent) obj);
        } else if (obj instanceof MapInitEvent) {
            onEventMainThread((MapInitEvent) obj);
        } else if (obj instanceof BubbleType) {
            onEventMainThread((BubbleType) obj);
        } else if (obj instanceof LocalMapInitEvent) {
            onEventMainThread((LocalMapInitEvent) obj);
        }
    }

    private void onEventMainThread(MapInitEvent event) {
        refreshMapState();
    }

    // 自动检测升级
    private void onEventMainThread(StatusEvent event) {
        checkAppUpdate();
    }


    /**
     * Types 2 and 3 refresh the overlay with the same number, types 9 and 11 both fetch dynamic
     * map data with "2", and a null event or any other type does nothing.
     */
    private void onEventMainThread(BubbleType obj) {
        if (obj == null) {
            return;
        }
        int type = obj.getType();
        switch (type) {
            case 2:
                MyMapController.getInstance().refreshOverlay(2);
                break;
            case 3:
                MyMapController.getInstance().refreshOverlay(3);
                break;
            case 9:
            case 11:
                MyMapController.getInstance().fetchDynamicMapDataSilent("2");
                break;
            default:
                break;
        }
    }


    private void onEventMainThread(LocalMapInitEvent event) {
        // The sticky event is removed before handling so it is consumed once. On M and above,
        // local map startup happens here. Below M, the LocalMapModel startup job does it
        // unconditionally.
        BMEventBus.getInstance().removeStickyEvent(event);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocalMapManager2.getInstance().init();
            LocalMapManager2.getInstance().prepare();
            LocalMapManager2.getInstance().start();
        }
    }

    private void refreshMapState() {
        // Does nothing when isMeizuVersion() holds. Otherwise it runs on every onResume and every
        // MapInitEvent.
        if (!GlobalConfig.getInstance().isMeizuVersion()) {
            refreshStatus();
            StatusController.getInstance().update(true);
        }
    }

    private void restoreLastPage() {
        // Makes two independent checks of the latest history record. First, a record that belongs
        // to another task and has no page name brings that task's activity to the front, and a
        // class name that cannot be loaded is ignored.
        HistoryRecord record = getTaskManager().getLatestRecord();

        if (record != null && !record.taskName.equals(this.getClass().getName())
                && record.pageName == null) {
            try {
                Intent i = new Intent(this, Class.forName(record.taskName));
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                i.putExtra("navigate_reorder_task", true);
                getTaskManager().navigateToTask(this, i);
            } catch (ClassNotFoundException e) {
            }
        }

        // Second, if the latest record is MapFramePage and the top page is a hidden MapFramePage,
        // it is shown again. commitAllowingStateLoss lets this commit go through even after state
        // has been saved.
        if (record != null
                && record.pageName != null
                && record.pageName.equals(MapFramePage.class.getName())
                && getPageStack() != null
                && !getPageStack().isEmpty()) {

            BasePage page = (BasePage) getPageStack().peek();

            if (page != null && page instanceof MapFramePage && !page.isVisible()) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.show(page);
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * 检查app更新
     */
    private void checkAppUpdate() {
        // Codes 1 and 2 clear the flag so a later StatusEvent can retry. On code 0 with an
        // existing update, the follow-up call with info is posted through runOnUiThread.
        if (!updateChecking) {
            updateChecking = true;
            com.meizu.update.component.f.a(this, new com.meizu.update.component.b() {
                @Override
                public void a(int resultCode, final UpdateInfo info) {
                    switch (resultCode) {
                        case 0:
                            // 获取成功，将更新弹窗展示出来
                            if (info.mExistsUpdate) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        com.meizu.update.component.f.c(MapsActivity.this, info);
                                    }
                                });
                            }
                            break;
                        case 1:
                            updateChecking = false;
                            break;
                        case 2:
                            updateChecking = false;
                            break;
                        default:
                            break;
                    }
                }
            });
        }

    }

    @Override
    protected void onPause() {
        if (!WelcomeScreen.launched) {
            super.onPause();
        } else {
            super.onPause();
            LogUtil2.debug("MapsActivity", "MapsActivity onPause");
            // The map pause mirrors resumeMap in onResume. MessageCenter is marked as in the
            // background until the next onResume clears it.
            if (mapViewContainer != null) {
                mapViewContainer.pauseMap();
            }
            MessageCenter.getInstance().setBackground(true);
        }
    }

    @Override
    protected void onStop() {
        if (!WelcomeScreen.launched) {
            super.onStop();
            ThirdStatistics.getInstance().onPageStop(this.getClass().getSimpleName());
        } else {
            super.onStop();
            ThirdStatistics.getInstance().onPageStop(this.getClass().getSimpleName());
            // Starts the background-time measurement that onResume reports. It is taken only if a
            // reminder is active at the moment of stopping.
            if (ArrivalRemindManager.getInstance().isRemindActive()) {
                pauseTime = System.currentTimeMillis();
            }
            // Sets auto_pop back to true so a false value from an earlier intent does not outlast
            // this stop.
            if (getIntent() != null) {
                getIntent().putExtra("auto_pop", true);
            }
            // Pairs with registSticky in onResume, so no bus events arrive while the activity is
            // stopped.
            BMEventBus.getInstance().unregist(this);
            YellowNoticeManager.getInstance().setLogEnabled(false);
            BadgeManager.getInstance().setCount(BarrageManager.getInstance().getTotalCount());
            BaiduNaviManager.getInstance().setIsChangeBackground(1);
        }
    }

    @Override
    protected void onDestroy() {
        if (!WelcomeScreen.launched) {
            super.onDestroy();
        } else {
            super.onDestroy();

            // The account listener is removed only under the same isMeizuVersion() condition that
            // added it in onCreate.
            if (GlobalConfig.getInstance().isMeizuVersion()) {
                unregisterAccountListener();
            }
            MecpMapStatusControl.getInstance().set(2);
            if (mapViewContainer != null) {
                mapViewContainer.destroy();
                mapViewContainer = null;
            }
            // These static caches are cleared so they keep no views made for this destroyed
            // activity.
            PoiDetailMapPage.viewCache = null;
            RouteCarCacheViews.clearViews();
            SkinManager.getInstance().unregister(this);
            releaseMapListeners();
            if (overlayView != null) {
                ViewParent viewParent = overlayView.getParent();
                if (viewParent != null) {
                    if (viewParent instanceof ViewGroup) {
                        ((ViewGroup) viewParent).removeView(overlayView);
                    }
                }

            }
            AsyncViewInflater.getInstance().clearCache();
        }
    }

    /**
     * 按键事件处理接口
     */
    public interface KeyEventListener {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Listeners are asked in the order they were added. The first one to return true consumes
        // the key, and the remaining listeners, the volume handler and super are all skipped.
        if (keyListeners != null && keyListeners.size() > 0) {
            for (int i = 0; i < keyListeners.size(); i++) {
                if (keyListeners.get(i).onKeyDown(keyCode, event)) {
                    // 按键事件被监听者处理，则拦截此事件
                    {
                        return true;
                    }
                }
            }
        }
        // The volume handler sees the key, but its result is not used, so super.onKeyDown still
        // runs.
        if (VolumeKeyHandler.getInstance().isVoicePageVisible()) {
            VolumeKeyHandler.getInstance().handleKeyEvent(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A null listener is ignored, and one already in the list by equals is not added again, so a
     * single removeKeyListener call removes it fully.
     */
    public void addKeyListener(KeyEventListener lis) {
        if (lis != null) {
            if (keyListeners == null) {
                keyListeners = new ArrayList<KeyEventListener>();
            }

            if (!keyListeners.contains(lis)) {
                keyListeners.add(lis);
            }
        }
    }

    public void removeKeyListener(KeyEventListener lis) {
        if (lis != null && keyListeners != null) {
            if (keyListeners.contains(lis)) {
                keyListeners.remove(lis);
            }
        }
    }

    /**
     * Undoes registerMapListeners, drops every key listener and clears the pending launch job.
     * Only onDestroy calls this.
     */
    private void releaseMapListeners() {
        MapInitTasks.getInstance().remove(mapViewListener);
        mapViewListener = null;
        MapInitTasks.getInstance().remove(initListener);
        initListener = null;
        if (keyListeners != null) {
            keyListeners.clear();
            keyListeners = null;
        }
        BaiduNaviManager.getInstance().releaseResources();
        if (deferredTaskQueue != null) {
            deferredTaskQueue.setJob(null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // While car navigation is running, an intent passes only if its data contains "map/navi?"
        // or "map/direction?", or if its target_page_name ends with "NaviWebShellPage". A null
        // data string throws, the exception is caught, and the intent is dropped.
        if (BaiduNaviManager.getInstance().isNaviBegin()) {
            try {
                if(!intent.getDataString().contains("map/navi?") && !intent.getDataString().contains("map/direction?")){
                    String pageName = null;
                    pageName = intent.getStringExtra("target_page_name");
                    if (pageName == null) {
                        return;
                    }
                    if (!pageName.endsWith("NaviWebShellPage")) {
                        return;
                    }
                }
            } catch (Exception err) {
                return;
            }
        }

        // When WNavigatorProvider reports navigation on, a toast is shown and the intent goes no
        // further.
        if (WNavigatorProvider.getNavigator().isNaviOn()) {
            MToast.show(this, getString(R.string.wbn_break_reminder));
        } else {
            // 标记onResume()时无需再恢复最后的页面
            newIntentPending = true;
            try {
                // An intent with the com.baidu.map.act.back flag, or one that names a target page,
                // goes to the superclass handler. Any other intent goes through newIntent and then
                // handleLaunchIntent.
                if (intent.getBooleanExtra("com.baidu.map.act.back", false)) {
                    super.onNewIntent(intent);
                } else if (intent.getStringExtra("target_page_name") == null) { // 没有目标页面时，调用newIntent结束之前的页面并重新处理启动参数
                    newIntent(intent);
                    handleLaunchIntent();
                } else {
                    super.onNewIntent(intent);
                }
            } catch (Exception err) {
                // On failure the flag is cleared, so the next onResume still restores the last
                // page.
                newIntentPending = false;
                LogUtil2.debug("MapsActivity", "onNewIntent failed: " + err);
            }
        }
    }

    /**
     * back事件有些需要特殊处理
     *
     * @param args
     * @return 父类的处理结果
     */
    @Override
    public boolean handleBack(Bundle args) {
        // 处理唤起重新导航情况
        HistoryRecord lastRecord = getTaskManager().getLatestRecord();
        // If the page stack is empty, the page of the latest record is opened before the
        // superclass handles back.
        if (lastRecord != null) {
            Stack<Page> pages = getPageStack();
            if (pages.isEmpty()) {
                navigateTo(lastRecord.pageName, lastRecord.pageSignature, args);
                return super.handleBack(args);
            }

            // The top page counts as different when its class name differs from the record, or
            // when both tags are non-null and not equal. A null tag on either side skips the tag
            // comparison.
            BasePage page = (BasePage) pages.peek();

            // 栈顶页面与最后记录不一致时，再导航一次
            if (!page.getClass().getName().equals(lastRecord.pageName)
                    || (page.getPageTag() != null && lastRecord.pageSignature != null
                    && !page.getPageTag().equals(lastRecord.pageSignature))) {
                navigateTo(lastRecord.pageName, lastRecord.pageSignature, args);
                return super.handleBack(args);
            }
        }

        return super.handleBack(args);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A launch counts as from the launcher when the action is ACTION_MAIN and
        // from_launcher_key is either missing or true.
        boolean isFromLauncher = false;
        if (getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)
                && getIntent().getBooleanExtra(
                "from_launcher_key", true)) {
            isFromLauncher = true;
        }

        // Records the launch end time once per process, because firstLaunch is static and is
        // cleared here.
        if (isFromLauncher && firstLaunch && !android.support.multidex.b.c_4) {
            firstLaunch = false;
            PerformanceMonitor.getInstance().addEndTime("LaunchTime",
                    SystemClock.elapsedRealtime());
        }

        // Runs the job queued in onCreate before the map container exists. On a recreated instance
        // no job was set in onCreate.
        deferredTaskQueue.execute(true);

        // 初始化地图容器
        initMapContainer();
    }

    /**
     * registerMapListeners adds this to MapInitTasks, and releaseMapListeners removes it.
     */
    private class StartupInitializer extends MapRunnable {

        @Override
        public void execute() {
            // The named jobs are queued in this order and handed to AppLifecycleTasks as one list.
            // scheduleStartupTasks and HybridBridge.initDelayed run separately on the shared
            // executor.
            LinkedList<Runnable> scheduleQueue = new LinkedList<>();
            scheduleQueue.add(new NamedRunnable("ThirdStatistics") {
                @Override
                public void run() {
                    ThirdStatistics.getInstance().init(MapsActivity.this.getApplication());
                    checkAppUpdate();
                }
            });
            scheduleQueue.add(new NamedRunnable("TTSManager") {
                @Override
                public void run() {
                    TtsInitializer.init(AppContextHolder.getContext());
                }
            });
            scheduleQueue.add(new NamedRunnable("NavMapAdapter") {
                @Override
                public void run() {
                    NavMapAdapter.getInstance().initNaviEngine(MapsActivity.this);
                }
            });
            scheduleQueue.add(new NamedRunnable("ComInitiator Init") {
                @Override
                public void run() {
                    ComPlatformManager.getInstance().startInit();
                }
            });
            scheduleQueue.add(new NamedRunnable("ComInitiator Preload") {
                @Override
                public void run() {
                    ComPlatformManager.getInstance().addCallback(
                            new ComPlatformManager.PlatformReadyCallback() {
                                @Override
                                public void onFinish(final ComPlatform platform) {
                                    // Preloading waits 10000 ms, which is 10 s after the platform
                                    // reports it is ready, and is posted through ThreadUtil.
                                    ThreadUtil.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ComponentPreloader.preloadComponents(platform);
                                        }
                                    }, 10000L);
                                }
                            });
                }
            });
            scheduleQueue.add(new NamedRunnable("DebuginfoController") {

                @Override
                public void run() {
                }
            });
            scheduleQueue.add(new NamedRunnable("LocalMapModel") {
                @Override
                public void run() {
                    // Below M, local map starts without any permission check. On M and above it
                    // starts here only if WRITE_EXTERNAL_STORAGE is already granted, and the
                    // LocalMapInitEvent handler also starts it.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        LocalMapManager2.getInstance().init();
                        LocalMapManager2.getInstance().prepare();
                        LocalMapManager2.getInstance().start();
                    } else if (MapsActivity.this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        LocalMapManager2.getInstance().init();
                        LocalMapManager2.getInstance().prepare();
                        LocalMapManager2.getInstance().start();
                    }
                }
            });
            scheduleQueue.add(new NamedRunnable("requestUserInfoSecure") {
                @Override
                public void run() {
                    requestUserInfo();
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 状态栏背景色为黑色
                MapsActivity.this.getWindow().setStatusBarColor(Color.BLACK);
            }


            // The status bar colour is set before the jobs are posted, on whichever thread execute
            // runs on.
            AppLifecycleTasks.postRunnableList(scheduleQueue);

            BMExecutorsManager.APP_COMMON_EXECUTOR_SERVICE.execute(new Runnable() {
                @Override
                public void run() {
                    scheduleStartupTasks();
                    HybridBridge.initDelayed();
                }
            });
        }
    }

    /**
     * Runs on APP_COMMON_EXECUTOR_SERVICE. reset is called first on the shared DelayedInitManager
     * instance, then seven SCHEDULE tasks are added, and the post queue runs before the schedule
     * queue.
     */
    private void scheduleStartupTasks() {
        DelayedInitManager taskQueue = DelayedInitManager.getInstance();
        taskQueue.reset();

        taskQueue.schedule(new DelayedInitTask("AsyncInflate", DelayedInitTask.TaskType.SCHEDULE) {

            @Override
            public void execute() {
                PoiDetailMapPage.asyncInflate(TaskManagerFactory.getTaskManager().getContainerActivity());
            }
        });

        taskQueue.schedule(new DelayedInitTask("delayed_accountmanager_init_task", DelayedInitTask.TaskType.SCHEDULE) {
            @Override
            public void execute() {
                AccountManager2.getInstance().clearCookies(getApplicationContext());

                SilentLoginManager silenceLoginManager = SilentLoginManager.getInstance(getApplicationContext());
                silenceLoginManager.registerListener();
            }
        });

        taskQueue.schedule(new DelayedInitTask("get_my_map", DelayedInitTask.TaskType.SCHEDULE) {
            @Override
            public void execute() {
                MyMapController.getInstance().fetchDynamicMapData("0");
                // Any exception from connecting or registering the long link is swallowed, so this
                // task finishes normally after the map data fetch.
                try {
                    LongLinkManager.getInstance().connect();
                    LongLinkManager.getInstance().register(null);
                } catch (Exception e) {
                }
            }
        });

        taskQueue.schedule(new DelayedInitTask("delayed_get_dig_addr", DelayedInitTask.TaskType.SCHEDULE) {
            @Override
            public void execute() {
                ShortcutSuggestHelper util = new ShortcutSuggestHelper();
                util.refreshIfStale();
            }
        });

        taskQueue.schedule(new DelayedInitTask("delayed_send_input_log", DelayedInitTask.TaskType.SCHEDULE) {
            @Override
            public void execute() {
                // Matches the default input method id from secure settings against the installed
                // input methods, then logs that method's version and install location. The loop
                // stops at the first match, and any exception means nothing is logged.
                try {
                    String defaultStr = Settings.Secure.getString(AppContextHolder.getContext().getContentResolver(),
                            Settings.Secure.DEFAULT_INPUT_METHOD);
                    if (defaultStr != null && !TextUtils.isEmpty(defaultStr)) {
                        InputMethodManager imm = (InputMethodManager) AppContextHolder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        List<InputMethodInfo> methodList = imm.getInputMethodList();
                        for (InputMethodInfo inputMethodInfo : methodList) {
                            String packageId = inputMethodInfo.getId();
                            if (defaultStr.equals(packageId)) {
                                PackageManager packageManager = getPackageManager();
                                PackageInfo info = packageManager.getPackageInfo(inputMethodInfo.getPackageName(), 0);
                                if (info != null) {
                                    ApplicationInfo applicationInfo = inputMethodInfo.getServiceInfo().applicationInfo;
                                    sendInputMethodStatistics(info, applicationInfo.publicSourceDir, packageId);
                                }
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        taskQueue.schedule(new DelayedInitTask("delayed_sync_fav_task", DelayedInitTask.TaskType.SCHEDULE) {
            @Override
            public void execute() {
                FavoriteSyncHelper.getInstance().forceAutoSync(FavoriteSyncHelper.SyncType.POI);
            }
        });

        taskQueue.schedule(new DelayedInitTask("delayed_update_cuid", DelayedInitTask.TaskType.SCHEDULE) {
            @Override
            public void execute() {
                // The CUID is updated only when the stored value differs from the one CommonParam
                // returns now.
                String curCuid = SysOSAPIv2.getInstance().getCuid();
                String cuid = CommonParam.getCUID(AppContextHolder.getContext());
                if (!curCuid.equals(cuid)) {
                    SysOSAPIv2.getInstance().updateCuid();
                }
            }
        });

        taskQueue.runPostQueue();
        taskQueue.runScheduleQueue();
    }

    /**
     * Maps the install path to embedvalue: "/system/app/x.apk" gives 1 (any "/sys" prefix),
     * "/data/app/..." gives 2, "/mnt/..." gives 3, any other path gives 0, and a null or empty
     * path gives -1.
     */
    private void sendInputMethodStatistics(PackageInfo info, String sourceDir, String resId) {
        if (info != null) {
            int embededNum = -1;
            if (!TextUtils.isEmpty(sourceDir)) {
                if (sourceDir.startsWith("/sys")) {
                    embededNum = 1;
                } else if (sourceDir.startsWith("/data")) {
                    embededNum = 2;
                } else if (sourceDir.startsWith("/mnt")) {
                    embededNum = 3;
                } else {
                    embededNum = 0;
                }
            }
            String versionName = info.versionName;
            JSONObject params = new JSONObject();
            // A JSONException keeps the fields added so far, and the log is still sent with them.
            try {
                params.put("inputversion", versionName);
                params.put("cuid", SysOSAPIv2.getInstance().getCuid());
                params.put("platform", "android");
                params.put("channel", SysOSAPIv2.getInstance().getChannel());
                params.put("model", Build.MODEL);
                params.put("romver", Build.VERSION.RELEASE);
                params.put("cityid", GlobalConfig.getInstance().getLastLocationCityCode());
                params.put("cityname", GlobalConfig.getInstance().getLastLocationCityName());
                params.put("embedvalue", embededNum);
                params.put("packagename", resId);
            } catch (JSONException e) {
            }
            ControlLogStatistics.getInstance().addLogWithArgs("BaseMapPG.InputStatistics", params);
        }
    }

    /**
     * for boot log
     *
     * @param islogged
     */
    public static void setFirstLaunch(boolean islogged) {
        // Setting this to true lets the next launcher-started onAttachedToWindow record launch
        // time again.
        firstLaunch = islogged;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Navigation data is restored after the superclass has restored the saved view state.
        super.onRestoreInstanceState(savedInstanceState);
        //如果是Activity或者进程被杀掉，调用该方法恢复
        BaiduNaviManager.getInstance().onRestoreData(true);
    }

    // ============================================================================
    // 魅族账号登录状态监听
    // ============================================================================
    private void registerAccountListener() {
        // The listener is built each time, but it is registered only if GET_ACCOUNTS is granted.
        // Passing true to addOnAccountsUpdatedListener also calls it at once with the current
        // accounts.
        accountManager = AccountManager.get(MapsActivity.this);
        accountsListener = new OnAccountsUpdateListener() {
            @Override
            public void onAccountsUpdated(Account[] accounts) {
                Account[] addedAccounts = accounts;
                // The logout path runs only when the array is non-null and holds no account of the
                // type checked in the loop. For example, an empty array triggers it, but a null
                // array does not.
                boolean noMzAccount = true;
                if (addedAccounts != null) {
                    for (Account account : addedAccounts) {
                        if (account.type.contentEquals("com.meizu.account")) {
                            noMzAccount = false;
                            break;
                        }
                    }
                    if (noMzAccount) {
                        TaDataManager.getInstance().unbindSetting();
                        TaDataManager.getInstance().clearCache();
                        AccountSyncTask task = new AccountSyncTask();
                        task.execute(0);
                    }
                }
            }
        };
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            accountManager.addOnAccountsUpdatedListener(accountsListener, null, true);
        }
    }

    private void unregisterAccountListener() {
        // If registration was skipped because the permission was missing, removal throws
        // IllegalArgumentException, which is caught here.
        if (accountManager != null) {
            try {
                accountManager.removeOnAccountsUpdatedListener(accountsListener);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ThirdStatistics.getInstance().onPageStart(getClass().getSimpleName());
    }

    /**
     * Both are set in registerAccountListener. accountManager stays null on recreated instances
     * and whenever isMeizuVersion() was false, and unregisterAccountListener checks for that.
     */
    private AccountManager accountManager;
    private OnAccountsUpdateListener accountsListener;

    /**
     * Runs the logout cleanup on AsyncTask's background thread, then does the map theme reset from
     * onPostExecute.
     */
    class AccountSyncTask extends AsyncTask<Integer, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Integer... params) {
            return syncFavoritesInBackground(params);
        }

        protected Void syncFavoritesInBackground(Integer... params) {
            // Does nothing unless the user is logged in. Otherwise it logs out, clears account
            // sync data, refreshes the favourite layer if it is on, and posts a ComponentInfo that
            // is visible and not loaded to the default EventBus.
            if (AccountManager2.getInstance().isLogin()) {
                AccountManager2.getInstance().logout();
                FavoritePois.getPoiInstance().cleanAccountSyncData();
                FavoriteRoutes.getRouteInstance().cleanAccountSyncData();
                if (GlobalConfig.getInstance().isFavouriteLayerOn()) {
                    MyMapController.getInstance().refreshOverlayClear(true);
                }
                SyncManager.getInstance().logout();
                ComponentInfo componentInfo = new ComponentInfo();
                componentInfo.visible = true;
                componentInfo.loaded = false;
                EventBus.getDefault().post(componentInfo);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            applyMapTheme(result);
        }

        /**
         * The change is posted through ThreadUtil and happens only when a map controller exists
         * and skinId > 0. For example, skinId 3 with themeMode 0 sets theme 1 and theme flag 0,
         * resets the skin and stores skinId 0. With themeMode 2, only the skin reset and skinId 0
         * happen.
         */
        protected void applyMapTheme(Void result) {
            ThreadUtil.post(new SafeRunnable() {
                @Override
                public void safeRun() {
                    MapController mMapController = MapViewFactory
                            .getInstance().getMapView().getController();
                    if (mMapController != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("map_url", "");
                        int skinId = MapSettings.getInstance().getSkinId();
                        if (skinId > 0) {
                            if (MapSettings.getInstance().getThemeMode() != 2) {
                                mMapController.setMapTheme(1, bundle);
                                MapSettings.getInstance().setMapTheme(1);
                                MapSettings.getInstance().setThemeFlag(0);
                            }
                            SkinManager.getInstance().reset();
                            MapSettings.getInstance().setSkinId(0);

                        }
                    }
                }
            });
            super.onPostExecute(result);
        }
    }

    /**
     * Starts a new thread for each execute, so the register calls below run in order on that
     * thread and not on the caller's thread.
     */
    private class BackgroundInitializer extends MapRunnable {
        @Override
        public void execute() {
            // 在异步线程中注册各模块的云控监听
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 行业云控监听
                    IndustryCloudController.getInstance().registerCloudControl();
                    CloudConfigListener.getInstance().register();

                    // 步行导航
                    WalkNaviModule.getInstance().register();
                    // 骑行导航
                    BikeNaviModule.getInstance().register();
                    // 路书定制
                    RouteBookModule.getInstance().register();
                    // 骑行险
                    BikeInsurModule.getInstance().register();

                    LightNaviMessageMgr.getInstance().register();
                    // 注册push
                    PushSettings.getInstance(MapsActivity.this.getApplicationContext()).registerListener();
                    MainpageCloudController.getInstance().register();
                    RecommendModel.getInstance().regRecommandCloudListener();
                    // 公交直播设置监听器
                    RealtimeBusConfig.getInstance().register();
                    DrivingModeManager.getInstance().register();
                    CloudSwitchListener.getInstance().register();
                    CloudDataListener.getInstance().register();
                    // 版本升级
                    VersionUpdateListener.getInstance().register();
                    TravelRemoteCloudListener.getInstance().register();
                    ScreenOutNaviController.getInstance().registerScreenOutNaviCloudController();
                    NearbyRgcController.getInstance().registerCloudControl();
                    UserCenterCloudListener.getInstance().register();
                    // 皮肤云控监听
                    CloudSkinOperate.getInstance().register();
                    UserCenterConfigListener.getInstance().register();
                    // poi 视频云控监听
                    PoiVideoCacheManager.registerCloudControl();
                    // H5安全黑白名单
                    WhitelistManager.register();
                    // 家和公司地址间隔监听
                    HomeCompanyIntervalListener.register();
                    //添加云控监听
                    MapBoxInitializer.getInstance().registerCloudControl();
                }
            }).start();
        }
    }
}
