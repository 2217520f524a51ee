/*
 * Acts as the real application object, built with the host Application, a hot-fix patch intent and
 * an optional list of crash handlers, and passes process-wide lifecycle changes on to an ordered
 * list of callback tasks. The constructor stores static references and the start clock.
 * attachBaseContext then decides whether this is the main process and prepares the startup job,
 * and onCreate does all other setup only in the main process. Counts of started activities drive
 * onForeground and onBackground, which post each callback's work through AppLifecycleTasks in
 * forward or reverse list order. An ExitAppEvent from the event bus, which delayExitMap can post
 * three seconds later, runs onExit directly in reverse order.
 */
package com.baidu.baidumaps;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.base.notice.YellowNoticeManager;
import com.baidu.baidumaps.common.app.AppLifecycleTasks;
import com.baidu.baidumaps.common.app.NamedRunnable;
import com.baidu.baidumaps.common.app.startup.StartupTaskManager;
import com.baidu.baidumaps.common.event.ExitAppEvent;
import com.baidu.baidumaps.common.event.MapStatusEvent;
import com.baidu.baidumaps.common.event.AppEvent;
import com.baidu.baidumaps.common.event.LifecycleEvent;
import com.baidu.baidumaps.common.event.ShowTypeEvent;
import com.baidu.baidumaps.common.exception.BMUncaughtExceptionHandler;
import com.baidu.baidumaps.common.mapview.MapViewManager;
import com.baidu.baidumaps.nearby.bar.BarDataManager;
import com.baidu.baidumaps.nearby.enjoy.EnjoyCardManager;
import com.baidu.baidumaps.operation.AdsManager;
import com.baidu.baidumaps.skincenter.cache.SkinDataCache;
import com.baidu.baidumaps.skinmanager.SkinManager;
import com.baidu.mapframework.MapAppStatus;
import com.baidu.mapframework.app.AppLifecycleCallback;
import com.baidu.mapframework.app.AppLifecycleListener;
import com.baidu.mapframework.app.fpstack.PageNavigator;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.cache.CacheManager;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.utils.ProcessUtil;
import com.baidu.mapframework.material.MaterialCenter;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.statistics.ThirdStatistics;
import com.baidu.mapframework.util.cache.BitmapCache;
import com.baidu.needle.work.PatchProcessReceiver;
import com.baidu.platform.hotfix.HotfixLoader;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.dns.DnsProxy;
import com.baidu.platform.comapi.stats.StatisticsManager;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.settings.MapSettings;
import com.baidu.platform.comapi.util.ThreadUtil;
import com.baidu.mecp.wear.WearConnection;
import com.baidu.preset.mecp.MecpMapStatusControl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Takes lifecycle signals both as an AppLifecycleListener and as an AppLifecycleCallback, and
 * listens on BMEventBus for the event types registered in onCreate.
 */
public class BaiduMapApplication extends MultiDexApplication implements
        AppLifecycleListener, AppLifecycleCallback, BMEventBus.OnEvent {
    /**
     * Static so getInstance can hand out the host Application anywhere; the constructor sets it,
     * so it is null until an instance is built.
     */
    private static Application application;

    /**
     * Set to the most recently constructed instance and returned by getProxy.
     */
    private static BaiduMapApplication proxy;

    /**
     * Order of registration matters: onStartup and onForeground walk this list front to back,
     * while onBackground and onExit walk it back to front, so later tasks stop before earlier
     * ones. Only addAppLifecycleCallbacks fills it, and only in the main process.
     */
    private final List<AppLifecycleCallback> appLifecycleCallbackses = new LinkedList<AppLifecycleCallback>();

    /**
     * Set in attachBaseContext; onCreate and onTrimMemory do nothing while it is false.
     */
    private boolean mainProcess;

    /**
     * False until the first activity start, which sets it and skips onForeground, so only later
     * returns from a zero activity count trigger onForeground.
     */
    private boolean delayLoaded;

    /**
     * Number of activities started and not yet stopped; going from 0 to 1 or from 1 to 0 marks
     * foreground and background.
     */
    private int activityCount;

    /**
     * Single-count latch given to both StartupTask and DataEngineStartupTask; it opens after one
     * countDown.
     */
    private final CountDownLatch asyncTaskDoneLatch = new CountDownLatch(1);

    /**
     * Created in addAppLifecycleCallbacks, which onCreate calls before passing this field to
     * DataEngineStartupTask; registering that task first would pass null.
     */
    private StartupLifecycleCallbacks pushAndLocationCallback;

    /**
     * Holds the StartupTask set in attachBaseContext; onEventMainThread executes it when a
     * MapStatusEvent arrives.
     */
    private final RunOnceTask startJob = new RunOnceTask();

    private static final int DELAY_EXIT_MAP = 1;
    /**
     * Delay in milliseconds before a requested exit posts ExitAppEvent.
     */
    private static final long DELAY_EXIT_MAP_TIME = 3000;
    private Intent patchResultIntent;

    /**
     * Created with the no-argument Handler constructor, so its messages run on the looper of the
     * thread that built this object.
     */
    private Handler mExitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DELAY_EXIT_MAP: {
                // Logs the exit statistic, then posts ExitAppEvent, which onEventMainThread turns
                // into onExit.
                StatisticsManager.getInstance().logEvent("shd_act_s");
                BMEventBus.getInstance().post(new ExitAppEvent());
                break;
            }
            default: {
                Log.e("baidumap",
                        "this is unknown msg.what and it is " + msg.what);
                break;
            }
            }
        }
    };

    /**
     * When the host supplies this list, onCreate appends its crash handler to it instead of
     * replacing the default handler.
     */
    protected List<Thread.UncaughtExceptionHandler> uncaughtExceptionHandlers;

    /**
     * Runs before attachBaseContext. The start time is read after HotfixLoader.init, so launch
     * timings measured from it leave out that init.
     */
    public BaiduMapApplication(@SuppressWarnings("deprecation") Application context,
                               Intent patchResultIntent, HashMap<String, String> needleManifestExtendParam, final List<Thread.UncaughtExceptionHandler> uncaughtExceptionHandlers) {
        application = context;
        this.patchResultIntent = patchResultIntent;
        proxy = this;
        HotfixLoader.init(needleManifestExtendParam);
        startupTime = SystemClock.elapsedRealtime();
        this.uncaughtExceptionHandlers = uncaughtExceptionHandlers;
    }

    /**
     * Elapsed-realtime milliseconds at construction; it is the base for the LaunchTime and
     * LocationStart marks and for StartupTimeRecorder.
     */
    private final long startupTime;

    public static Application getInstance() {
        return application;
    }

    public static BaiduMapApplication getProxy() {
        return proxy;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void attachBaseContext(Context base) {
        // AppContextHolder receives the host Application as the context, not this object.
        super.attachBaseContext(base);
        // Later main-process checks read this flag instead of asking again.
        mainProcess = ProcessUtil.isMainProcess(base);
        AppContextHolder.setApplication(application);
        StartupTimeRecorder.getInstance().setStartupTime(startupTime);
        startJob.setJob(new StartupTask(this, asyncTaskDoneLatch));

        AppContextHolder.init(application);
    }

    /**
     * Restarts the three-second exit countdown. A pending exit message is removed first, so calls
     * at 0 s and 2 s lead to one exit at 5 s rather than two. onForeground cancels the countdown.
     */
    public void delayExitMap() {
        if (mExitHandler.hasMessages(DELAY_EXIT_MAP)) {
            mExitHandler.removeMessages(DELAY_EXIT_MAP);
        }
        mExitHandler.sendEmptyMessageDelayed(DELAY_EXIT_MAP,
                DELAY_EXIT_MAP_TIME);
    }

    @Override
    public void onCreate() {
        // Secondary processes skip all of this setup.
        if (mainProcess) {
            AppContextHolder.onAppCreate();
            // With a host-supplied list, BMUncaughtExceptionHandler is added to it; otherwise it
            // becomes the default handler for every thread.
            if (this.uncaughtExceptionHandlers != null) {
                this.uncaughtExceptionHandlers.add(new BMUncaughtExceptionHandler());
            } else {
                Thread.setDefaultUncaughtExceptionHandler(new BMUncaughtExceptionHandler());
            }
            // onEvent acts only on objects that are AppEvent instances, and of those only on
            // ExitAppEvent and MapStatusEvent.
            BMEventBus.getInstance().regist(this, AppEvent.class,
                    LifecycleEvent.class, ExitAppEvent.class,
                    MapStatusEvent.class, ShowTypeEvent.class);
            // Must come before the DataEngineStartupTask registration below, which receives the
            // pushAndLocationCallback created here.
            addAppLifecycleCallbacks();
            TaskManagerFactory.getTaskManager().registerRootTask(
                    MapsActivity.class.getName());
            PageNavigator.registerPersistPageTypes(MapFramePage.class);
            WearConnection.getInstance().connect(application);
            PerformanceMonitor performanceMonitor = PerformanceMonitor
                    .getInstance();
            performanceMonitor.addStartTime("LaunchTime", startupTime);
            performanceMonitor.addStartTime("LocationStart", startupTime);
            MapViewFactory.getInstance().preCreateMapViewInstance();
            StartupTaskManager.getInstance().register(
                    new DataEngineStartupTask(application, asyncTaskDoneLatch,
                            pushAndLocationCallback));
            AsyncHttpClient.setDNSProxy(DnsProxy.getInstance());

            // The remaining manager setup is handed to ThreadUtil.post instead of running inline
            // in onCreate.
            ThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    MaterialCenter.getInstance().initRepository();
                    YellowNoticeManager.getInstance().register2();
                    BarDataManager.getInstance().registerListeners();
                    EnjoyCardManager.getInstance().loadMaterials();
                    SkinDataCache.getInstance().registerMaterialListener();
                    MapViewManager.getInstance().init();
                    AdsManager.getInstance().registerListener();
                    CacheManager.getInstance().trimCache();
                    SkinManager.getInstance().init(application);
                }
            });
        }
    }

    @Override
    public void onLowMemory() {
        // Logged in every process, unlike onTrimMemory, which acts only in the main process.
        LogUtil2.e("OOM", "onLowMemory");
        ControlLogStatistics.getInstance().addLog("onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        if (mainProcess) {
            LogUtil2.e("OOM", "onTrimMemory:" + level);
            switch (level) {
            // Only TRIM_MEMORY_COMPLETE clears the bitmap cache; every other level is only logged.
            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                BitmapCache.clear();
                ControlLogStatistics.getInstance().addLog(
                        "trim_memory_complete");
                break;

            default:
                break;
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void addAppLifecycleCallbacks() {
        // Each entry gets onStartup and onForeground in this order and onBackground and onExit in
        // the reverse order.
        appLifecycleCallbackses.add(new AppCoreTask());
        appLifecycleCallbackses.add(new PushTask());
        appLifecycleCallbackses.add(new EngineLifecycleTask());
        appLifecycleCallbackses.add(new DataCleanupTask());
        appLifecycleCallbackses.add(new MapViewTask());
        appLifecycleCallbackses.add(new MapPageStateTask());
        appLifecycleCallbackses.add(new AccountStartupTask());
        appLifecycleCallbackses.add(new MapLifecycleTask());
        // Also kept in a field so onCreate can pass it to DataEngineStartupTask.
        pushAndLocationCallback = new StartupLifecycleCallbacks();
        appLifecycleCallbackses.add(pushAndLocationCallback);
        appLifecycleCallbackses.add(new NetworkReceiverTask(application));
        appLifecycleCallbackses.add(new ForegroundEventTask(application));
        appLifecycleCallbackses.add(new LocalMapTask());
        appLifecycleCallbackses.add(new CommonStateTask());
        appLifecycleCallbackses.add(new ForegroundRefreshTask());
        appLifecycleCallbackses.add(new NavMapTask());
        appLifecycleCallbackses.add(new ComponentExitTask());
        appLifecycleCallbackses.add(new FavoriteSaveTask());
        appLifecycleCallbackses.add(new WalkNaviBackgroundTask());
        appLifecycleCallbackses.add(new TrackRecordingExitTask(application));
        appLifecycleCallbackses.add(new UserCenterStartupTask());
        appLifecycleCallbackses.add(new RouteLifecycleCallbacks());
        appLifecycleCallbackses.add(new RouteUtilExitTask());
        appLifecycleCallbackses.add(new FavoriteExitTask());
        appLifecycleCallbackses.add(new ShutdownTask());
        appLifecycleCallbackses.add(new CrashCollectorTask(application));
        appLifecycleCallbackses.add(new CommonLifecycleTask());
        appLifecycleCallbackses.add(new ApplicationInitTask());
        appLifecycleCallbackses.add(new NetworkLifecycleTask());
        // Last in the list, so it runs last on startup and foreground and first on background and
        // exit.
        appLifecycleCallbackses.add(new PatchResultTask(patchResultIntent));
    }

    @Override
    public void onEvent(Object obj) {
        if (obj instanceof AppEvent) {
            onEventMainThread((AppEvent) obj);
        }
    }

    private void onEventMainThread(AppEvent event) {
        if (event instanceof ExitAppEvent) {
            ThirdStatistics.getInstance().onPageStop("MapsActivity");
            MecpMapStatusControl.getInstance().set(18);
            // Unregisters before onExit so that no further bus events reach this object during or
            // after shutdown.
            BMEventBus.getInstance().unregist(this);
            onExit();
        } else if (event instanceof MapStatusEvent) {
            // A map status change runs the startup job, with false as its argument.
            startJob.execute(false);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: the first activity start makes the count 1 and sets delayLoaded without calling
        // onForeground. After it stops (count 0, onBackground) and starts again, the count of 1
        // triggers onForeground. A second activity starting while one is visible makes the count 2
        // and triggers nothing.
        ++activityCount;
        if (!delayLoaded) {
            delayLoaded = true;
        } else if (activityCount == 1) {
            onForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Reaching zero means no started activity remains.
        --activityCount;
        if (activityCount == 0) {
            onBackground();
        }
    }

    @Override
    public void onStartup() {
        // Each callback is wrapped in a NamedRunnable labelled with its class name and the phase,
        // and the whole list goes to AppLifecycleTasks in registration order.
        LinkedList<Runnable> runnables = new LinkedList<Runnable>();
        for (final AppLifecycleCallback callback : appLifecycleCallbackses) {
            runnables.add(new NamedRunnable(callback.getClass().getName()
                    + " onStartup") {
                @Override
                public void run() {
                    callback.onStartup();
                }
            });
        }
        AppLifecycleTasks.postRunnableList(runnables);
    }

    @Override
    public void onBackground() {
        LinkedList<Runnable> runnables = new LinkedList<Runnable>();
        // The cast holds because the field is built as a LinkedList; walking it in reverse makes
        // the most recently registered task go to background first.
        Iterator<AppLifecycleCallback> descendingIterator = ((LinkedList<AppLifecycleCallback>) appLifecycleCallbackses)
                .descendingIterator();
        while (descendingIterator.hasNext()) {
            final AppLifecycleCallback callback = descendingIterator.next();
            runnables.add(new NamedRunnable(callback.getClass().getName()
                    + " onBackground") {
                @Override
                public void run() {
                    callback.onBackground();
                }
            });
        }
        AppLifecycleTasks.postRunnableList(runnables);
        // The status is written only when it changes.
        if (MapAppStatus.getStatus() != MapAppStatus.BACKGROUND) {
            MapAppStatus.setStatus(MapAppStatus.BACKGROUND);
        }
        ControlLogStatistics.getInstance().addLog("app_go_background");
        // Exceptions from the patch receiver are swallowed so background handling finishes.
        try {
            PatchProcessReceiver.onAppBackground(BaiduMapApplication.getInstance());
        } catch (Exception e) {
        }
    }

    @Override
    public void onForeground() {
        // Coming back to the foreground cancels a pending delayed exit.
        if (mExitHandler.hasMessages(DELAY_EXIT_MAP)) {
            mExitHandler.removeMessages(DELAY_EXIT_MAP);
        }
        LinkedList<Runnable> runnables = new LinkedList<Runnable>();
        for (final AppLifecycleCallback callback : appLifecycleCallbackses) {
            runnables.add(new NamedRunnable(callback.getClass().getName()
                    + " onForeground") {
                @Override
                public void run() {
                    callback.onForeground();
                }
            });
        }
        AppLifecycleTasks.postRunnableList(runnables);
        if (MapAppStatus.getStatus() != MapAppStatus.FORGROUND) {
            MapAppStatus.setStatus(MapAppStatus.FORGROUND);
        }
        ControlLogStatistics.getInstance().addArg("themeId",
                MapSettings.getInstance().getThemeId());
        ControlLogStatistics.getInstance().addLog("app_go_foreground");
    }

    @Override
    public void onExit() {
        // Unlike the posted phases, exit calls each callback directly on the calling thread. First
        // every callback gets onBackground, newest first, and then every callback gets onExit in
        // the same order, so all tasks are backgrounded before any of them exits.
        Iterator<AppLifecycleCallback> appLifecycleCallbacksIterator = ((LinkedList<AppLifecycleCallback>) appLifecycleCallbackses)
                .descendingIterator();
        while (appLifecycleCallbacksIterator.hasNext()) {
            AppLifecycleCallback callbacks = appLifecycleCallbacksIterator
                    .next();
            callbacks.onBackground();
        }
        appLifecycleCallbacksIterator = ((LinkedList<AppLifecycleCallback>) appLifecycleCallbackses)
                .descendingIterator();
        while (appLifecycleCallbacksIterator.hasNext()) {
            AppLifecycleCallback callbacks = appLifecycleCallbacksIterator
                    .next();
            callbacks.onExit();
        }
    }



}
