/*
 * Sets up the hybrid component runtime for one Android application and offers static entry points
 * for the rest of the app. init validates a ComponentConfig, builds the single instance, fills the
 * shared component config service with paths, city codes and the bridge script from assets, then
 * loads components or defers them in the sandbox process and marks the service bridge ready. Most
 * other methods either forward to AppEnvironment, HybridViewPreloader or ServiceHub, or read and
 * write keys in that same config service, so they are meant to run after init. Static state holds
 * the on/off switches and a flag telling whether the JS environment was preloaded.
 */
package com.baidu.bainuo.component;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.config.EnvironmentService;
import com.baidu.bainuo.component.config.ValueChangeListener;
import com.baidu.bainuo.component.context.HybridBridge;
import com.baidu.bainuo.component.context.HybridView;
import com.baidu.bainuo.component.context.HybridViewPreloader;
import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.environment.DcpsEnvironment;
import com.baidu.bainuo.component.env.BatteryReceiver;
import com.baidu.bainuo.component.preference.ConfigStoreAdapter;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceHub;
import com.baidu.bainuo.component.provider.ServiceRegistry;
import com.baidu.bainuo.component.provider.prehttp.PreHttpManager;
import com.baidu.bainuo.component.provider.proxy.LocationAccountProviderFactory;
import com.baidu.bainuo.component.router.IntentProvider;
import com.baidu.bainuo.component.router.LegacyIntentHandler;
import com.baidu.bainuo.component.cache.ByteArrayCache;
import com.baidu.bainuo.component.service.CommonParamsCreator;
import com.baidu.bainuo.component.service.ComponentListener;
import com.baidu.bainuo.component.service.ComponentStatistics;
import com.baidu.bainuo.component.service.JsbPreloadManager;
import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.bainuo.component.servicebridge.ServiceBridge;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 对外交互接口，有global的业务方法，自行管理
 */
public final class ComponentBootstrap {

    /**
     * Log tag shared with ManifestRefreshListener, which logs under the same name.
     */
    static final String TAG = ComponentBootstrap.class.getSimpleName();

    /**
     * Set once by the constructor. getApplication and readAssetScript read it through the static
     * instance.
     */
    private Application application;
    /**
     * Stays null until init succeeds. Several methods treat null as not initialised and return
     * early or return null.
     */
    private static ComponentBootstrap instance;
    /**
     * Set by openPage and cleared by resetPreload. preloadJsEnv reads it so a second preload is
     * skipped.
     */
    private static boolean jsPreloaded = false;
    /**
     * Maps switch keys to Boolean values. The constructor sets "component" and setCacheEnabled
     * uses "cache". Any other key counts as off until someone sets it.
     */
    private static HashMap switches = new HashMap();

    /**
     * Runs only from init, after ServiceBridge.init. AppEnvironment and ServiceManager must be set
     * up here before the scheme is written into the config service. It also registers a receiver
     * for battery-change broadcasts on the application.
     */
    private ComponentBootstrap(Application application, String scheme, String bundleName,
                               DcpsEnvironment env) {
        this.application = application;

        AppEnvironment.init(application, env, bundleName);
        ServiceManager.init(application);
        ServiceManager.getInstance().getCompConfig().putValue("scheme", scheme);
        ServiceHub.init(new LocationAccountProviderFactory());
        BatteryReceiver batteryReceiver = new BatteryReceiver();
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        application.registerReceiver(batteryReceiver, ifilter);

        enableComponent("component");
    }

    /**
     * Returns null until init has created the instance.
     */
    public static Application getApplication() {
        if (instance != null) {
            return instance.application;
        } else {
            return null;
        }
    }

    /**
     * 启用组件的debug功能
     */
    public static void setDebugEnabled(boolean enabled) {
        // Only passes the flag on to HybridViewPreloader.setEnabled.
        HybridViewPreloader.setEnabled(enabled);
    }

    public static void handleIntent(Context context, Intent intent) {
        HybridViewPreloader.preload(context, intent);
    }

    public static HybridView getHybridView() {
        return HybridViewPreloader.takeView();
    }

    /**
     * 开启组件
     */
    public static void enableComponent(String key) {
        // Stores true for the key. isComponentEnabled then reports true for it, for example
        // "component" after construction.
        switches.put(key, true);
    }

    public static void setComponentEnabled(String key, boolean enable) {
        switches.put(key, enable);
    }

    /**
     * 开启或关闭组件页面的缓存
     */
    public static void setCacheEnabled(boolean enable) {
        switches.put("cache", enable);
    }

    /**
     * Returns true only when the stored value is Boolean true. A missing key, a null value or
     * false all give false.
     */
    public static Boolean isComponentEnabled(String key) {
        Boolean value = (Boolean) switches.get(key);
        if (value != null && value == true) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * debug Provider
     */
    public static void setProviderDebug(boolean debug) {
        PreHttpManager.setEnabled(debug);
    }

    /**
     * 刷新组件清单
     */
    public static void refreshManifest() {
        // Does nothing before init. The refresh result reaches ManifestRefreshListener, which
        // tells the component manager and turns view preloading on or off.
        if (instance == null) return;
        EnvironmentService indexConfig = ServiceManager.getInstance().getCompConfig();
        indexConfig.refresh(new ManifestRefreshListener());
    }

    /**
     * 组件基础数据初始化
     */
    public static void init(ComponentConfig componentConfig) {
        // The scheme check runs on every call, even when an instance already exists, so a bad
        // config always throws.
        String scheme = componentConfig.scheme;
        //校验scheme的格式,只能数字字母
        boolean isLegalScheme = false;
        if (scheme != null && !"".equals(scheme)) {
            // Letters and digits only, at least one: "bainuo2" passes, while "bai-nuo", "bai_nuo"
            // or "" throw.
            String reg = "^[A-Za-z0-9]+$";
            Pattern pattern = Pattern.compile(reg);
            Matcher matcher = pattern.matcher(scheme);
            isLegalScheme = matcher.matches();
        }
        if (!isLegalScheme) {
            throw new IllegalArgumentException("scheme is illegal!");
        }
        if (componentConfig.application == null) {
            throw new IllegalArgumentException("application is null");
        }

        // Later calls with a valid config do nothing, so only the first config takes effect.
        if (instance == null) {
            ServiceBridge.init(componentConfig.application);
            instance = new ComponentBootstrap(componentConfig.application, componentConfig.scheme, componentConfig
                    .bundleName, componentConfig.environment);

            EnvironmentService service = ServiceManager.getInstance().getCompConfig();
            // Stored as a string, so true becomes "true".
            service.putValue("WebContentsDebuggingEnabled", "" + componentConfig.webDebuggingEnabled);

            AppEnvironment.setCustomUserAgent(componentConfig.cacheKey);
            AppEnvironment.setClientName(componentConfig.appId);
            AppEnvironment.setFallbackId(componentConfig.cacheTag);

            // Must come after the constructor because readAssetScript reads the application from
            // instance.
            initComponentModule(componentConfig.application);
            service = ServiceManager.getInstance().getCompConfig();
            service.putValue("remapNuomiCity", componentConfig.remapNuomiCity);
            // A null or empty city code writes neither key. With remapNuomiCity true the code goes
            // to "selectedCityCodeCached", otherwise to "selectedCityCode".
            if (componentConfig.cityCode != null && !componentConfig.cityCode.equals("")) {
                if (componentConfig.remapNuomiCity) {
                    service.putValue("selectedCityCodeCached", componentConfig.cityCode);
                } else {
                    service.putValue("selectedCityCode", componentConfig.cityCode);
                }
            }
            //偏好配置服务

            HybridBridge.init(new ConfigStoreAdapter(service));

            //预加载sandbox进程的Service
            if (ServiceBridge.getInstance() != null && ServiceBridge.getInstance().isSandboxProcess()) {
                service.getBoolean("preloadCompConfigService", false);
            } else {
                ServiceManager.getInstance().getCompManager().loadComponents();
            }
            ServiceBridge.getInstance().setReady();
        }
    }

    /**
     * 设置是否使用Https协议
     *
     * @param enable 若为true,则使用https协议; 否则使用http协议
     */
    public static void setUseHttps(boolean enable) {
        AppEnvironment.setUseHttps(enable);
    }

    /**
     * 是否采用Https方式
     *
     * @return 若为true, 则使用的是Https方式; 否则是Http
     */
    public static boolean isUseHttps() {
        return AppEnvironment.isUseHttps();
    }

    /**
     * 预加载Js run env.
     *
     * @param intent the intent
     */
    public static void preloadJsEnv(Intent intent) {
        // The start time is taken before the null check. Nothing is logged when the method returns
        // early.
        long start = SystemClock.elapsedRealtime();
        if (intent == null) {
            return;
        }

        Uri uri = intent.getData();
        String scheme = "";
        if (uri != null) {
            scheme = uri.getHost();
        }

        // Skips the work when there is no data URI, the host's switch is off, or an earlier
        // preload is still recorded.
        if (uri == null || !ComponentBootstrap.isComponentEnabled(scheme) || isPreloaded()) {
            return;
        }

        openPage(intent, null, true);
        long end = SystemClock.elapsedRealtime();
        Log.d(TAG, "preload jsbenv:" + (end - start) + "ms");
    }

    /**
     * The preload flag is overwritten on every call. A normal open with preload false clears a
     * recorded preload, so the next preloadJsEnv runs again.
     */
    public static void openPage(Intent intent, Bundle headers, boolean preload) {
        jsPreloaded = preload;
        JsbPreloadManager.getInstance().parseIntent(intent, headers);
    }

    public static void resetPreload() {
        jsPreloaded = false;
    }

    public static boolean isPreloaded() {
        return jsPreloaded;
    }

    /**
     * 启动组件化模块
     *
     * @param application APP的Application
     */
    private static void initComponentModule(Application application) {
        // The values stored here are read under these keys by the component services.
        if (ServiceManager.getInstance() != null) {
            EnvironmentService service = ServiceManager.getInstance().getCompConfig();
            service.putValue("comp_presetconfig_path", "comps/presetconfig");
            service.putValue("comp_db_name", "comps");

            String path = application.getFileStreamPath("comps").getAbsolutePath();
            service.putValue("comp_internal_install_dir", path);

            File file = new File(application.getExternalFilesDir(null), "comps");
            String externalPath = file.getAbsolutePath();
            service.putValue("comp_external_install_dir", externalPath);
            path = application.getFileStreamPath("tmp").getAbsolutePath();
            service.putValue("comp_external_install_dir", path);
            //jsb script相关资源
            String script = readAssetScript("bnjs/jsb.js");
            service.putValue("jsCode", script);
        }

    }

    /**
     * 添加Js的API供调用
     */
    public static void addJsBridge(String event, String ctrlId) {
        // Silently ignored when the scheme service is absent. The same guard applies to the two
        // methods below.
        if (ServiceManager.getInstance().getSchemeService() != null) {
            ServiceManager.getInstance().getSchemeService().addBridge(event, ctrlId);
        }
    }

    /**
     * 增加Js Scheme的回调
     */
    @Deprecated
    public static void addScriptCallback(LegacyIntentHandler callback) {
        if (ServiceManager.getInstance().getSchemeService() != null) {
            ServiceManager.getInstance().getSchemeService().addScriptCallback(callback);
        }
    }

    /**
     * 增加新的页面跳转处理方法
     */
    public static void addScriptHandler(IntentProvider provider) {
        if (ServiceManager.getInstance().getSchemeService() != null) {
            ServiceManager.getInstance().getSchemeService().addIntentProvider(provider);
        }
    }

    /**
     * 扩展Js
     */
    public static void injectScript(String script, HashMap table) {
        // Returns without changes if the config service is missing, so neither the script nor the
        // table is applied.
        EnvironmentService service = ServiceManager.getInstance().getCompConfig();
        if (service == null) {
            return;
        }
        if (script != null) {
            // Only a leading "javascript:" is removed. The script is then appended to the existing
            // "jsCode", so scripts run in the order they were added.
            if (script.startsWith("javascript:")) {
                script = script.replaceFirst("javascript:", "");
            }
            service.putValue("jsCode", service.getStringWithDefault("jsCode", "") +
                    script);
        }
        if (table != null) {
            // The table is registered even when script is null.
            ServiceHub.getInstance().registerAll(table);
        }
    }

    /**
     * 注册扩展服务组
     *
     * @param jsCode       扩展引用Js
     * @param serviceGroup Provider分组名
     * @param table        providers集合
     */
    public static void registerProviderGroup(String jsCode, String serviceGroup, ServiceRegistry table) {
        EnvironmentService service = ServiceManager.getInstance().getCompConfig();
        if (service == null) {
            return;
        }
        if (jsCode != null) {
            if (jsCode.startsWith("javascript:")) {
                jsCode = jsCode.replaceFirst("javascript:", "");
            }
            String originCode = service.getStringWithDefault("jsCode", "");
            service.putValue("jsCode", originCode + jsCode);
        }
        // The script part is applied on its own. The provider group is registered only when both
        // name and table are given.
        if (serviceGroup != null && table != null) {
            ServiceHub.getInstance().registerService(serviceGroup, table);
        }
    }

    public static void loadExternalJs(String path, boolean isAsset) {
        try {
            // An empty or null path does nothing. Any exception in the whole method is logged and
            // not rethrown.
            if (!TextUtils.isEmpty(path)) {
                String js;
                if (isAsset) {
                    // Asset reads go through readAssetScript, which needs init to have run.
                    js = readAssetScript(path);
                } else {
                    File sourceFile = new File(path);
                    FileInputStream input = null;
                    js = null;
                    // A path that is missing or is a directory leaves js null, so nothing is
                    // appended.
                    if (sourceFile.exists() && sourceFile.isFile()) {
                        try {
                            input = new FileInputStream(sourceFile);
                            js = StreamUtils.copyStreamToString(input);
                        } catch (Exception e) {
                            Log.e(TAG, "---addExternalJavascriptFile---readStream---", e);
                        } finally {
                            if (null != input) {
                                StreamUtils.closeQuietly(input);
                            }
                        }
                    }
                }
                // Empty content is skipped. Otherwise the script is appended to "jsCode" like
                // injectScript does, after stripping a leading "javascript:".
                if (!TextUtils.isEmpty(js)) {
                    if (js.startsWith("javascript:")) {
                        js = js.replaceFirst("javascript:", "");
                    }
                    EnvironmentService service = ServiceManager.getInstance().getCompConfig();
                    String originCode = service.getStringWithDefault("jsCode", "");
                    service.putValue("jsCode", originCode + js);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "---addExternalJavascriptFile---error---", e);
        }
    }

    /**
     * 注册一个自己的Service
     *
     * @param group   provider的分组名
     * @param name    provider名字
     * @param service provider对象
     */
    public static void registerProvider(String group, String name, Service2 service) {
        // Ignored before init or when any argument is null.
        if (instance == null) return;
        ServiceHub serviceHub = ServiceHub.getInstance();
        if (group == null || name == null || service == null) {
            return;
        }
        ServiceRegistry table = serviceHub.getService(group);
        // A group's registry is created and registered the first time a provider is added to it;
        // later providers join the same registry.
        if (table == null) {
            table = new ServiceRegistry();
            serviceHub.registerService(group, table);
        }
        table.putService(name, service);
    }

    /**
     * 设置配置参数
     */
    public static void setExtValue(String key, Object value) {
        if (ServiceManager.getInstance().getCompConfig() != null) {
            // Every ext_ method adds the same prefix, so key "foo" is stored as "ext_foo" and
            // cannot clash with internal keys such as "jsCode".
            key = "ext_" + key;
            ServiceManager.getInstance().getCompConfig().putValue(key, value);
        }
    }

    /**
     * 获取配置数据 ，包含set的扩展数据
     */
    public static Object getExtValue(String key, Class clazz) {
        // Stays null when the config service is missing.
        Object result = null;
        if (ServiceManager.getInstance().getCompConfig() != null) {
            key = "ext_" + key;
            result = ServiceManager.getInstance().getCompConfig().getTypedValue(key, clazz);
        }
        return result;
    }


    /**
     * 添加配置监听器
     */
    public static void addExtCallback(String key, ValueChangeListener listener) {
        if (ServiceManager.getInstance().getCompConfig() != null) {
            key = "ext_" + key;
            ServiceManager.getInstance().getCompConfig().registerKeyListener(key, listener);
        }
    }

    /**
     * 删除配置监听器
     */
    public static void removeExtCallback(String key, ValueChangeListener listener) {
        if (ServiceManager.getInstance().getCompConfig() != null) {
            key = "ext_" + key;
            ServiceManager.getInstance().getCompConfig().unregisterListener(key, listener);
        }
    }

    /**
     * 添加配置监听器
     */
    public static void addConfigListener(ValueChangeListener listener) {
        if (ServiceManager.getInstance().getCompConfig() != null) {
            ServiceManager.getInstance().getCompConfig().registerGlobalListener(listener);
        }
    }

    /**
     * 取得组件的描述信息
     */
    public static Component getComponentDescriptor(String id) {
        // Returns null before init.
        if (instance != null) {
            return ServiceManager.getInstance().getCompManager().getComponent(id);
        }
        return null;
    }

    /**
     * 设置组件统计回调,仅在主进程中生效
     */
    public static void setComponentListener(ComponentListener callback) {
        if (instance == null) return;
        // Only the main process gets the listener. Any other process, a missing bridge or an
        // uninitialised instance makes this a no-op.
        if (ServiceBridge.getInstance() == null || !ServiceBridge.getInstance().isMainProcess()) {
            return;
        }
        ComponentStatistics service = ServiceManager.getInstance().getStatisticsService();
        // The listener is set only when the statistics service is a StatisticsReporter. Any other
        // implementation is left alone.
        if (service != null && ServiceManager.StatisticsReporter.class.isInstance(service)) {
            ((ServiceManager.StatisticsReporter) service).setListener(callback);
        }
    }


    public static void setCustomUserAgent(String userAgent) {
        AppEnvironment.setCustomUserAgent(userAgent);
    }

    /**
     * 设置额外参数
     */
    public static void setGlobalParams(Map params) {
        CommonParamsCreator.setExtraParams(params);
    }

    /**
     * 释放资源
     */
    public static void destroy() {
        // Failures while trimming caches are logged with their message only and not rethrown.
        // setMemoryCache handles failures the same way.
        try {
            ServiceManager.getInstance().trimCaches();
        } catch (Exception e) {
            Log.e(TAG, "---onDestroy---" + e.getMessage());
        }
    }

    public static void setCityId(String cityId) {
        AppEnvironment.setCityId(cityId);
    }

    public static void setDebugMode(boolean mode) {
        AppEnvironment.setDebugMode(mode);
    }

    public static void setMemoryCache(ByteArrayCache memCache) {
        try {
            ServiceManager.getInstance().getImageCache().setMemoryCache(memCache);
        } catch (Exception e) {
            Log.e(TAG, "---setMemoryCache---" + e.getMessage());
        }
    }

    /**
     * Reads the application through the static instance, so callers need init to have created it.
     * An IOException is logged and the method returns null.
     */
    private static String readAssetScript(String scriptPath) {
        byte[] buffer = null;
        InputStream in = null;
        try {
            in = instance.application.getAssets().open(scriptPath);
            // The buffer is sized from available() and filled with one read. The bytes are decoded
            // with the platform default charset.
            int size = in.available();
            buffer = new byte[size];
            in.read(buffer);
            return new String(buffer);

        } catch (IOException exc) {
            Log.e(TAG, "inject script:'" + scriptPath + "' failed", exc);
        } finally {
            // Runs on both paths, so the stream is closed whether or not the read fails.
            StreamUtils.closeQuietly(in);
        }
        return null;
    }

}
