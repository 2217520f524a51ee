package com.baidu.bainuo.component.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.baidu.bainuo.component.config.CityInfo2;
import com.baidu.bainuo.component.config.CompConfigService;
import com.baidu.bainuo.component.config.EnvironmentService;
import com.baidu.bainuo.component.config.UserInfo;
import com.baidu.bainuo.component.context.route.ComponentRouter;
import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.install.ComponentManager;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.router.Router;
import com.baidu.bainuo.component.cache.ImageCache;
import com.baidu.bainuo.component.servicebridge.ServiceBridge;
import com.baidu.tuan.core.dataservice.http.HttpService;
import com.baidu.tuan.core.dataservice.http.NetworkInfoHelper;
import com.baidu.tuan.core.dataservice.http.impl.DefaultHttpService;
import com.baidu.tuan.core.dataservice.image.impl.DefaultImageService;
import com.baidu.tuan.core.dataservice.mapi.BasicParamsCreator;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.impl.DefaultMApiService;
import com.baidu.tuan.core.statisticsservice.MalformedType;
import com.baidu.tuan.core.statisticsservice.bean.StatData;
import com.baidu.tuan.core.statisticsservice.bean.StatDataSuite;
import com.baidu.tuan.core.statisticsservice.impl.DefaultStatisticsService;
import com.baidu.tuan.core.statisticsservice.impl.StatisticsCacheHelper;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.netmonitor.NetworkMonitor;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide registry that builds services lazily by name. Services supplied by ServiceBridge
 * win over local ones, and local ones are created on first request and kept in fields for reuse.
 */
public final class ServiceManager {
    private static ServiceManager sInstance;
    private HttpService httpService;
    private EnvironmentService compConfig;
    private ComponentStatistics statisticsService;
    private Router schemeService;
    private ComponentManager compManager;

    private ComponentRouter mappingManager;
    private CacheProvider cacheProvider;
    private ImageCache imageCache;
    protected final Context context;
    private DefaultMApiService mapiService;
    private DefaultImageService imageService;
    private BasicParamsCreator paramsCreator;
    private RawStringService jsHttpService;

    private ServiceManager(Context context) {
        super();

        this.context = context;
    }

    /**
     * Only the first call has any effect. Later calls, even with another context, are ignored. The
     * image cache is created eagerly here, and getInstance() returns null until this runs.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new ServiceManager(context);
            sInstance.getImageCache();
        }
    }

    public static ServiceManager getInstance() {
        return sInstance;
    }

    /**
     * In a sandbox process only the component manager is touched. Trimming the image and mapi
     * stores, dropping expired components and clearing the image cache all happen only outside the
     * sandbox, or when no bridge exists.
     */
    public synchronized final void trimCaches() {
        if (ServiceBridge.getInstance() == null
                || !ServiceBridge.getInstance().isSandboxProcess()) {
            if (imageService != null) {
                imageService.asyncTrimToCount(1,
                        250);
                imageService.asyncTrimToCount(2,
                        40);
            }

            if (mapiService != null) {
                mapiService.asyncTrimToCount(160);
            }
        }

        // reset() runs in every process, while clearExpired() is limited to the non-sandbox case.
        if (compManager != null) {
            compManager.reset();
            if (ServiceBridge.getInstance() == null
                    || !ServiceBridge.getInstance().isSandboxProcess()) {
                compManager.clearExpired();
            }
        }

        if (imageCache != null && (ServiceBridge.getInstance() == null
                || !ServiceBridge.getInstance().isSandboxProcess())) {
            imageCache.clear();
        }
    }

    /**
     * Lookup order is bridge first, then local. Dependencies are built through recursive calls,
     * which works because the lock is reentrant on the same thread. An unknown name is logged and
     * yields null.
     */
    public synchronized final Object getService(String name) {
        // services provided through the service bridge take precedence
        if (ServiceBridge.getInstance() != null) {
            String newName = null;
            // The bridge registers statistics under "comp.statistics", so only this name is
            // rewritten before asking it.
            if ("statistics".equals(name)) {
                newName = "comp." + name;
            }

            Object service = ServiceBridge.getInstance().getService(
                    TextUtils.isEmpty(newName) ? name : newName);
            if (service != null) {
                Log.d("ServiceManager", "name " + name + " service " + service);
                return service; // comp services
            }
        }

        Object res = null;

        if ("scheme".equals(name)) {
            if (schemeService == null) {
                schemeService = new Router(getCompConfig().getConfig("scheme"));
            }
            res = schemeService;

        } else if ("compmanager".equals(name)) {
            if (compManager == null) {
                compManager = new ComponentManager(context, getCompConfig(),
                        getStatisticsService());
            }
            res = compManager;

        } else if ("http".equals(name)) {
            if (httpService == null) {
                // The queue is unbounded, so the pool never grows past its 2 core threads and
                // extra requests wait in the queue.
                ThreadPoolExecutor threadPool = new ThreadPoolExecutor(2, 6, 60,
                        TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
                httpService = new DefaultHttpService(context, threadPool);
            }
            res = httpService;

        } else if ("image".equals(name)) {
            if (imageService == null) {
                // The statistics service is passed through the getter, which also stores a
                // bridge-supplied one in the field.
                getService("statistics");
                imageService = new DefaultImageService(context,
                        AppEnvironment.getClientName(), 2, getStatisticsService());
            }
            res = imageService;
        } else if ("image_cahce".equals(name)) {

            if (imageService == null) {
                getService("image");
            }

            res = imageService.cache();
        } else if ("mapi".equals(name)) {
            if (mapiService == null) {
                // The instance is an MApiErrorService kept in a DefaultMApiService field. The
                // statistics lookup must happen before getStatisticsService() is passed in.
                getService("statistics");
                mapiService = new MApiErrorService(context,
                        AppEnvironment.getClientName(), getParamsCreator(),
                        getStatisticsService());
            }
            res = mapiService;
        } else if ("jshttp".equals(name)) {
            if (jsHttpService == null) {
                getService("statistics");
                jsHttpService = new RawStringService(context, AppEnvironment.getClientName(), getStatisticsService());
            }
            res = jsHttpService;
        } else if ("compconfig".equals(name)) {
            if (compConfig == null) {
                // The mapi lookup comes first because its field is handed straight to
                // CompConfigService.
                getService("mapi");
                compConfig = new CompConfigService(context, mapiService,
                        AppEnvironment.getEnvironment());
            }
            res = compConfig;

        } else if ("statistics".equals(name)) {
            if (statisticsService == null) {
                // The account lookup is made only for its side effect, and its result is
                // discarded. The reporter's log URL is the stat server plus a fixed path.
                getService("account");
                statisticsService = new LbsStatisticsReporter(this,
                        context,
                        ServiceManager.getStatServerUrl()
                                + "/lbslogger/nuo/log",
                        getParamsCreator());

            }
            res = statisticsService;

        } else if ("mappingmanager".equals(name)) {
            if (mappingManager == null) {
                if (mappingManager == null) {
                    mappingManager = new ComponentRouter();
                }
                mappingManager = mappingManager;
            }
            res = mappingManager;
        } else if ("cache".equals(name)) {
            if (cacheProvider == null) {
                cacheProvider = createCacheProvider();
            }
            res = cacheProvider;
        } else if ("imagecache".equals(name)) {
            if (imageCache == null) {
                String processName = null;
                // The bridge's process name keys the cache files, so each process gets its own
                // image database.
                if (ServiceBridge.getInstance() != null) {
                    processName = ServiceBridge.getInstance().getProcessName();
                }
                imageCache = createImageCache(processName);
            }
            res = imageCache;
        } else {
            Log.e("unknown service \"" + name + "\"");
        }

        return res;
    }

    public final BasicParamsCreator getParamsCreator() {
        if (paramsCreator == null) {
            paramsCreator = new CommonParamsCreator();
        }
        return paramsCreator;
    }


    /**
     * The database lives in the app cache directory and is shared by all processes. If it cannot
     * be opened this returns null, and since null is stored, the next request tries again.
     */
    private CacheProvider createCacheProvider() {
        try {
            final File dbFile = new File(AppEnvironment.getApplicationContext().getCacheDir(), "comp_cache.db");
            final SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
            cacheProvider = new CacheProvider(db, "comp_cache");
        } catch (Exception e) {
            Log.e("CacheProvider init failed,cannot open database!");
        }

        return cacheProvider;
    }

    /**
     * Returns null on any failure. The field is then left null too, so a later getImageCache()
     * retries.
     */
    private ImageCache createImageCache(String processName) {
        ImageCache cache = null;
        try {
            // Fallback order is the given name, then the application's process name, then the
            // package name, and finally the empty string.
            if (TextUtils.isEmpty(processName)) {
                if (context.getApplicationInfo() != null) {
                    processName = context.getApplicationInfo().processName;
                } else {
                    processName = context.getPackageName();
                }
            }

            if (processName == null) {
                processName = "";
            }
            // Dots become underscores to form the file and cache names. For example, "a.b.c" gives
            // "a_b_c_comp_images.db" and "a_b_c_comps".
            String fileName = processName.replace('.', '_');

            ActivityManager am = (ActivityManager) AppEnvironment.getApplicationContext().
                    getSystemService(Context.ACTIVITY_SERVICE);
            // getMemoryClass() is in megabytes. A class of 0, meaning no ActivityManager was
            // available, falls back to 4.
            int memoryClass = 0;
            if (am != null) {
                memoryClass = am.getMemoryClass();
            }

            if (memoryClass == 0) {
                memoryClass = 4;
            } else {
                // One eighth of the per-app heap in megabytes. For example, 192 MB gives 24, which
                // becomes 25,165,824 bytes below.
                memoryClass /= 8;
            }

            final File dbFile = new File(AppEnvironment.getApplicationContext()
                    .getCacheDir(), fileName + "_comp_images.db");
            final SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
            cache = new ImageCache(context, db, fileName + "_comps", memoryClass * 1024 * 1024);
        } catch (Exception e) {
            Log.e("CacheProvider init failed,cannot open database!");
            e.printStackTrace();
        }
        imageCache = cache;
        return imageCache;
    }

    /**
     * Every environment's stat server is reached through the setting.
     */
    public static String getStatServerUrl() {
        return com.baidu.platform.comapi.newsearch.DefaultUrlProvider.serverBase();
    }

    /**
     * The getters cache whatever getService returns, including objects supplied by the bridge.
     * trimCaches() later acts on those same fields. The getters themselves are not synchronized.
     */
    public final HttpService getHttpService() {
        if (this.httpService == null) {
            this.httpService = (HttpService) getService("http");
        }
        return this.httpService;
    }

    public final EnvironmentService getCompConfig() {
        if (this.compConfig == null) {
            this.compConfig = (EnvironmentService) getService("compconfig");
        }
        return this.compConfig;
    }

    /**
     * A bridge-supplied mapi service must be a DefaultMApiService, or this cast throws
     * ClassCastException.
     */
    public final MApiService getMApiService() {
        if (this.mapiService == null) {
            this.mapiService = (DefaultMApiService) getService("mapi");
        }
        return mapiService;
    }

    public final ComponentStatistics getStatisticsService() {
        if (this.statisticsService == null) {
            this.statisticsService = (ComponentStatistics) getService("statistics");
        }

        return this.statisticsService;
    }

    public final CacheProvider getCacheProvider() {
        if (cacheProvider == null) {
            cacheProvider = (CacheProvider) getService("cache");
        }

        return cacheProvider;
    }

    public final Router getSchemeService() {
        if (this.schemeService == null) {
            this.schemeService = (Router) getService("scheme");
        }
        return this.schemeService;
    }

    public final ComponentManager getCompManager() {
        if (this.compManager == null) {
            this.compManager = (ComponentManager) getService("compmanager");
        }
        return this.compManager;
    }

    public final ComponentRouter getMappingManager() {
        if (this.mappingManager == null) {
            this.mappingManager = (ComponentRouter) getService("mappingmanager");
        }
        return mappingManager;
    }

    public final ImageCache getImageCache() {
        if (imageCache == null) {
            imageCache = (ImageCache) getService("imagecache");
        }
        return imageCache;
    }

    /**
     * Component statistics built on DefaultStatisticsService. Every record gets city, login,
     * device and network fields plus fixed SDK keys.
     */
    public static class StatisticsReporter extends DefaultStatisticsService implements ComponentStatistics {

        protected final Context context;
        protected ComponentListener listener;
        protected NetworkInfoHelper networkInfoHelper;

        public StatisticsReporter(final Context context, final String log_url, final BasicParamsCreator basicParamsCreator) {
            super(context, log_url, basicParamsCreator);
            this.context = context;
            networkInfoHelper = new NetworkInfoHelper(context);
        }

        /**
         * A non-empty note is appended to the flag, so flag "start" with note "home" becomes
         * "start-home". The note is also used as the category.
         */
        @Override
        public void onEvent(String event, String flag, String note, Map params) {

            if (!TextUtils.isEmpty(note)) {
                flag += "-" + note;
            }

            onEventNALog(event, flag, note, params);
        }

        @Override
        public void onEventSync(String event, String flag, String note, Map params) {

            if (!TextUtils.isEmpty(note)) {
                flag += "-" + note;
            }

            onEventNALogSync(event, flag, note, params);
        }

        /**
         * Only a positive measured speed is recorded. A zero or negative speed adds no key.
         */
        private void addDownloadSpeed(Map params) {
            if (params != null) {
                double downloadSpeed = NetworkMonitor.getInstance().getDownloadSpeed();
                if (downloadSpeed > 0) {
                    params.put("downspeed", downloadSpeed);
                }
            }
        }

        /**
         * getCompConfig().getUserInfo() must not return null, because isLogin is read without a
         * check. Credential fields are copied only when the user is logged in.
         */
        protected StatData buildStatData(String event, String flag, String note, Map params) {
            StatData statData = new StatData();
            statData.type = 1;
            statData.actionID = event;
            statData.actionExt = flag;

            CityInfo2 cityInfo = ServiceManager.getInstance().getCompConfig().getCityInfo();
            if (cityInfo != null && cityInfo.getSelectCityCode() != null) {
                statData.targetCity = cityInfo.getSelectCityCode();
            }

            UserInfo userInfo = ServiceManager.getInstance().getCompConfig()
                    .getUserInfo();
            UserInfo user = userInfo;

            if (user.isLogin) {
                statData.bduss = user.bduss;
                statData.uid = user.uid;
                statData.stoken = user.stoken;
            }

            statData.cuid = AppEnvironment.getFallbackId();

            statData.uuid = AppEnvironment.getDeviceId();
            statData.category = note;
            statData.network = networkInfoHelper.getNetworkInfo();
            statData.timestamp = String.valueOf(System.currentTimeMillis());
            // A caller-supplied map is modified in place, so the caller sees the added keys
            // afterwards.
            Map map = params;
            if (map == null) {
                map = new HashMap<String, Integer>();
            }
            addDownloadSpeed(map);
            SharedPreferences preferences = AppEnvironment.getApplicationContext().getSharedPreferences("comps", Context.MODE_PRIVATE);
            // The sid list comes from the "comps" preferences and is added only when non-empty.
            String sids = preferences.getString("sidList", "");
            if (!TextUtils.isEmpty(sids)) {
                map.put("sid", sids);
            }

            map.put("CompLogfrom", 1);
            map.put("ChannelSdkId", AppEnvironment.getAppPackage());
            map.put("SdkVersion", "1.5.0");
            map.put("Appkey", AppEnvironment.getHostId());

            statData.note = map;
            return statData;
        }

        @Override
        public void onEventNALog(String event, String flag, String note,
                                 Map params) {
            final StatData statData = buildStatData(event, flag, note, params);
            a(statData);
            if (Log.isLoggable(3)) {
                Log.d("statistics", "onEvent " + statData);
            }
        }

        @Override
        public void onEventNALogSync(String event, String flag, String note, Map params) {
            final StatData statData = buildStatData(event, flag, note, params);
            b(statData);

            if (Log.isLoggable(3)) {
                Log.d("statistics", "onEventSync " + statData);
            }
        }

        @Override
        public void onEventElapse(String eventName, String appState, long elapse, Map note) {
            onEventElapseNALog(eventName, appState, elapse, note);
        }

        @Override
        public void onEventElapseNALog(String eventName, String appState, long elapse, Map note) {
            // Elapsed events are type 0 and carry the duration under "runloop". Unlike
            // buildStatData, they set no category and no sid.
            StatData statData = new StatData();
            statData.type = 0;
            statData.actionID = eventName;
            statData.actionExt = appState;

            CityInfo2 cityInfo = ServiceManager.getInstance().getCompConfig().getCityInfo();
            if (cityInfo != null && cityInfo.getSelectCityCode() != null) {
                statData.targetCity = cityInfo.getSelectCityCode();
            }

            UserInfo userInfo = ServiceManager.getInstance().getCompConfig()
                    .getUserInfo();
            UserInfo user = userInfo;

            if (user.isLogin) {
                statData.bduss = user.bduss;
                statData.uid = user.uid;
                statData.stoken = user.stoken;
            }

            statData.cuid = AppEnvironment.getFallbackId();

            statData.uuid = AppEnvironment.getDeviceId();
            statData.network = networkInfoHelper.getNetworkInfo();
            statData.timestamp = String.valueOf(System.currentTimeMillis());

            Map map = note;
            if (map == null) {
                map = new HashMap<String, Integer>();
            }
            addDownloadSpeed(map);
            map.put("runloop", elapse);

            map.put("CompLogfrom", 1);
            map.put("ChannelSdkId", AppEnvironment.getAppPackage());
            map.put("SdkVersion", "1.5.0");
            map.put("Appkey", AppEnvironment.getHostId());

            statData.note = map;
            a(statData);
            if (Log.isLoggable(3)) {
                Log.d("statistics", "onEventElapse " + statData);
            }
        }

        @Override
        public void onPageStart(Context context, String url) {
            // The note is empty, so the flag stays plain "start".
            onEvent(url, "start", "", null);
        }

        @Override
        public void trackEvent(Context context, Component component, String url) {
            // trackEvent always logs state "start", and trackFailure always logs "end".
            logPageEvent(context, component, url, "start");
        }

        @Override
        public void onPageStop(Context context, String url) {
            onEvent(url, "end", "", null);
        }

        @Override
        public void trackFailure(Context context, Component component, String url) {
            logPageEvent(context, component, url, "end");
        }


        @Override
        public void onPageDrop(Context context, String url, long elapse) {
            // The drop duration travels as "runloop" with the flag "drop".
            final HashMap elapsed = new HashMap<String, Long>();
            elapsed.put("runloop", elapse);
            onEvent(url, "drop", "", elapsed);
        }


        @Override
        public void trackEventValue(Context context, Component component, String url, String subpage, long elapse) {
            // Nothing is logged unless both url and subpage are non-empty. The page key joins
            // them, so "shop" and "detail" give "shop_detail".
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(subpage)) {
                final HashMap elapsed = new HashMap<String, Object>();
                elapsed.put("page", url + "_" + subpage);
                elapsed.put("runloop", elapse);
                elapsed.put("compid", url);
                elapsed.put("comppage", subpage);

                if (component != null) {
                    elapsed.put("compv", component.getVersion());
                }

                onEvent("pagepv", "drop", "", elapsed);

            }

        }

        /**
         * type must be non-null because type.value() is read. The level is always "fatal", and any
         * "page", "detail" or "level" entries already in extra are overwritten.
         */
        @Override
        public void onMalformedLog(MalformedType type, String route, String detail, Throwable cause,
                                   Map extra) {
            StatData statData = new StatData();
            statData.type = 1;
            statData.actionID = "MalformedLog";
            statData.actionExt = type.value();

            CityInfo2 cityInfo = ServiceManager.getInstance().getCompConfig().getCityInfo();
            if (cityInfo != null && cityInfo.getSelectCityCode() != null) {
                statData.targetCity = cityInfo.getSelectCityCode();
            }

            UserInfo userInfo = ServiceManager.getInstance().getCompConfig()
                    .getUserInfo();
            UserInfo user = userInfo;

            if (user.isLogin) {
                statData.bduss = user.bduss;
                statData.uid = user.uid;
                statData.stoken = user.stoken;
            }

            statData.cuid = AppEnvironment.getFallbackId();

            statData.uuid = AppEnvironment.getDeviceId();
            statData.network = networkInfoHelper.getNetworkInfo();
            statData.timestamp = String.valueOf(System.currentTimeMillis());

            Map map = extra;
            if (map == null) {
                map = new HashMap<String, String>();
            }

            map.put("page", route);
            map.put("detail", buildDetail(detail, cause));
            map.put("level", "fatal");

            map.put("CompLogfrom", 1);
            map.put("ChannelSdkId", AppEnvironment.getAppPackage());
            map.put("SdkVersion", "1.5.0");
            map.put("Appkey", AppEnvironment.getHostId());
            statData.note = map;

            a(statData);
            if (Log.isLoggable(3)) {
                Log.d("statistics", "onMalformedLog " + statData);
            }

        }

        public void setListener(ComponentListener componentListener) {
            this.listener = componentListener;
        }


        /**
         * With no component the note is returned unchanged. Otherwise compid, comppage and compv
         * are written over any existing values.
         */
        private Map addPageParams(Map note, Component comp, String subpage) {
            if (comp != null) {
                Map params = note;

                if (params == null) {
                    params = new HashMap<String, String>();
                }

                params.put("compid", comp.getId());
                params.put("comppage", subpage);
                params.put("compv", comp.getVersion());
                return params;
            }

            return note;
        }

        /**
         * A null component or an http(s) URL is logged as "webpage". Anything else is "pagepv"
         * keyed "compid_url", and the listener is told only about "start" and "end". url must be
         * non-null whenever comp is non-null.
         */
        private void logPageEvent(Context context, Component comp, String url, String state) {
            String eventName;
            String invokeEvent = "";
            final HashMap eventParams = new HashMap<String, String>();

            if (comp == null || url.startsWith("http://") || url.startsWith("https://")) {
                eventName = "webpage";
                eventParams.put("url", url);
            } else {
                eventName = "pagepv";
                invokeEvent = comp.getId();

                if (listener != null) {
                    if (state.equals("start")) {
                        listener.onPageStart(context, invokeEvent, url);
                    } else if (state.equals("end")) {
                        listener.onPageStop(context, invokeEvent, url);
                    }
                }

                eventParams.put("page", invokeEvent + "_" + url);
            }

            // On the webpage path with a non-null component, the component ids are still added.
            onEvent(eventName, state, "", addPageParams(eventParams, comp, url));
        }


        /**
         * The output is the detail, then a newline, then the stack trace, all URI-encoded as one
         * string. With neither present the result is empty.
         */
        private String buildDetail(String detail, Throwable cause) {
            final StringBuilder builder = new StringBuilder();

            if (!TextUtils.isEmpty(detail)) {
                builder.append(detail).append("\n");
            }

            if (cause != null) {
                final StringWriter sw = new StringWriter();
                final PrintWriter pw = new PrintWriter(sw);
                cause.printStackTrace(pw);

                builder.append(sw.toString());
            }
            return Uri.encode(builder.toString());
        }

        @Override
        protected StatisticsCacheHelper a(Context context, int maxCount) {
            // Supplies the subclass below so every suite gets device and app fields.
            return this.new SuiteCacheHelper(context, maxCount);
        }

        private final class SuiteCacheHelper extends StatisticsCacheHelper {
            public SuiteCacheHelper(Context context, int maxCount) {
                super(context, maxCount);
            }

            /**
             * A null suite from super passes through untouched. Screen metrics are read again on
             * each call.
             */
            @Override
            protected final StatDataSuite a() {
                StatDataSuite dataSuite = super.a();
                if (dataSuite != null) {
                    dataSuite.terminal = "Android";

                    final DisplayMetrics metrics = new DisplayMetrics();
                    final WindowManager wm = (WindowManager) StatisticsReporter.this.context.getSystemService(Context.WINDOW_SERVICE);
                    wm.getDefaultDisplay().getMetrics(metrics);

                    dataSuite.sw = String.valueOf(metrics.widthPixels);
                    dataSuite.sh = String.valueOf(metrics.heightPixels);
                    dataSuite.sdpi = String.valueOf(metrics.densityDpi);
                    dataSuite.device = Build.MODEL;

                    dataSuite.channel = AppEnvironment.getUserAgent();
                    dataSuite.log_version = "2.0";
                    dataSuite.app_version = AppEnvironment.getAppVersion();
                    dataSuite.appname = AppEnvironment.getAppName();
                    dataSuite.os = Build.VERSION.RELEASE;
                }
                return dataSuite;
            }

            @Override
            protected final File b() {
                final File dir = new File(AppEnvironment.getApplicationContext().getFilesDir(),
                        "compstatistics");
                // A plain file occupying the path is removed first so the directory can be
                // created. The directory is returned even if creation fails.
                if (!dir.isDirectory()) {
                    dir.delete();
                }

                if (!dir.exists()) {
                    dir.mkdirs();
                }
                return dir;
            }

        }
    }
}
