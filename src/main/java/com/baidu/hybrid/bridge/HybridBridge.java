package com.baidu.hybrid.bridge;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.bainuo.component.ComponentBootstrap;
import com.baidu.bainuo.component.ComponentConfig;
import com.baidu.bainuo.component.environment.DcpsEnvironment;
import com.baidu.bainuo.component.module.moviepay.MoviePayService;
import com.baidu.bainuo.component.router.LegacyIntentHandler;
import com.baidu.hybrid.bridge.account.AccountInfoProvider;
import com.baidu.hybrid.bridge.account.AccountWatchProvider;
import com.baidu.hybrid.bridge.account.BindPhoneProvider;
import com.baidu.hybrid.bridge.account.LoginProvider;
import com.baidu.hybrid.bridge.account.LogoutProvider;
import com.baidu.hybrid.bridge.account.MobileProvider;
import com.baidu.hybrid.plugin.device.ModeEventPlugin;
import com.baidu.hybrid.plugin.device.PhoneDialPlugin;
import com.baidu.e.a.a.a.a.location.CurrentLocationComponent;
import com.baidu.e.a.a.a.a.location.RealtimeLocationComponent;
import com.baidu.e.a.a.a.a.location.WatchLocationComponent;
import com.baidu.e.a.a.a.a.page.HybridPage;
import com.baidu.e.a.a.a.a.page.PageBackPlugin;
import com.baidu.e.a.a.a.a.page.PageRegisterPlugin;
import com.baidu.e.a.a.a.a.pay.PayPlugin;
import com.baidu.hybrid.plugin.share.SharePlugin;
import com.baidu.e.a.a.a.a.upload.ComponentDispatchPlugin;
import com.baidu.e.a.a.a.a.upload.OpenApiPlugin;
import com.baidu.e.a.a.a.a.upload.PhotoUploadPlugin;
import com.baidu.e.a.a.a.a.upload.PostEventPlugin;
import com.baidu.e.a.a.a.a.upload.UploadPicPlugin;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.platform.basic.NamedThread;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Set;

import org.json.JSONObject;

public class HybridBridge {
    /**
     * URI scheme for every navigation built here; initialize also passes it to the container
     * config, and the intent handler matches on it.
     */
    public static final String SCHEME = "mapbainuo";
    public static final String BAINUO_COMPONENT = "bainuo";

    /**
     * Turns true only at the end of an initialize run that threw nothing; a failed run leaves it
     * false so the next call retries the full setup.
     */
    private static volatile boolean initialized = false;

    // 使用Hybrid 容器来加载指定Url
    public static void openUrl(String url) {
        // Returns at once when an earlier setup has already succeeded.
        initialize();

        try {
            // The URL is decoded and then encoded, so an already encoded URL is not encoded twice:
            // "a%20b" and "a b" both become "a+b". A malformed escape such as "%zz" throws, the
            // error is printed and no page opens.
            String realUrl = String.format("%s://component?url=%s", SCHEME,
                    URLEncoder.encode(URLDecoder.decode(url, "UTF-8"), "UTF-8"));
            startNavigation(realUrl, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openComponent(String compId, String page, Bundle args) {
        initialize();

        String url = String.format("%s://component?compid=%s&comppage=%s",
                SCHEME, compId, page);

        startNavigation(url, args);
    }

    /**
     * Appends args as query pairs, stores their JSON under _params in the caller's own Bundle, and
     * opens HybridPage with a bundle holding "uri" and, for non-empty args, "data". Null or empty
     * args navigate with the URI alone.
     */
    private static void startNavigation(String url, Bundle args) {
        if (null != args && args.size() > 0) {
            String query = buildQueryString(args);
            if (!TextUtils.isEmpty(query)) {
                // Both URL builders already contain "?", so the "&key=value" pairs extend the
                // query; a null result from a failed build is skipped.
                url += query;
            }

            // Computed before "_params" is put, so the JSON and the query hold only the caller's
            // keys; a Bundle passed in again would carry the earlier _params into both.
            String argsJson = buildJsonParams(args);
            if (!TextUtils.isEmpty(argsJson)) {
                args.putString("_params", argsJson);
            }
        }

        // The Intent only parses the URL; the parsed URI string is what HybridPage receives.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.getData() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("uri", intent.getData().toString());
            if (null != args && args.size() > 0) {
                bundle.putBundle("data", args);
            }

            // Opens HybridPage from the task manager's container activity, passing the current
            // time in milliseconds, as a string, as the third argument.
            TaskManagerFactory.getTaskManager().navigateTo(
                    TaskManagerFactory.getTaskManager().getContainerActivity(),
                    HybridPage.class.getName(),
                    String.valueOf(System.currentTimeMillis()), bundle);
        }
    }

    /**
     * Synchronized, so concurrent callers wait and only the first completes setup; later calls
     * return at the flag check. Any exception, such as the application having no meta-data, is
     * printed and leaves the flag false.
     */
    public synchronized static void initialize() {
        if (initialized) {
            return;
        }

        try {
            ComponentBootstrap.setDebugEnabled(false);
            PackageManager pm = BaiduMapApplication.getInstance().getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(BaiduMapApplication.getInstance()
                    .getPackageName(), PackageManager.GET_META_DATA);
            // The app key comes from the manifest meta-data and becomes the bundle name; the
            // device CUID becomes the cache tag.
            String appKey = info.metaData.getString("BAINUO_APP_KEY");

            ComponentConfig.ComponentConfigBuilder builder = new ComponentConfig.ComponentConfigBuilder(BaiduMapApplication.getInstance()).setScheme(
                    SCHEME).setCacheKey(BAINUO_COMPONENT).setBundleName(appKey).setCacheTag(SysOSAPIv2.getInstance().getCuid())
                    .setEnvironment(DcpsEnvironment.ONLINE);

            // Init comes before the cache switch and every registration below.
            ComponentBootstrap.init(builder.build());

            // Cache
            ComponentBootstrap.setCacheEnabled(true);

            // Register page component provider
            ComponentBootstrap.registerProvider("page", "back", new PageBackPlugin());
            // Each provider is registered under a module and action pair such as page/setPageId,
            // with one instance created per pair here.
            ComponentBootstrap.registerProvider("page", "setPageId", new PageRegisterPlugin());
            // Register Bind Phone intent
            ComponentBootstrap.registerProvider("page", "startBind", new BindPhoneProvider());
            // Register pay intent
            ComponentBootstrap.registerProvider("page", "startPay", new PayPlugin());
            ComponentBootstrap.registerProvider("page", "startMoviePay", new MoviePayService());

            // Register account component provider
            ComponentBootstrap.registerProvider("account", "login", new LoginProvider());
            ComponentBootstrap.registerProvider("account", "watchAccount", new AccountWatchProvider());
            ComponentBootstrap.registerProvider("account", "getMobile", new MobileProvider());
            ComponentBootstrap.registerProvider("account", "getAccount", new AccountInfoProvider());
            ComponentBootstrap.registerProvider("account", "logout", new LogoutProvider());

            // location
            ComponentBootstrap.registerProvider("location", "getLocation", new CurrentLocationComponent());
            ComponentBootstrap.registerProvider("location", "watchLocation", new WatchLocationComponent());
            ComponentBootstrap.registerProvider("location", "getRealTimeLocation", new RealtimeLocationComponent());

            // share
            ComponentBootstrap.registerProvider("ui", "share", new SharePlugin());

            // openapi
            ComponentBootstrap.registerProvider("map", "openapi", new OpenApiPlugin());
            ComponentBootstrap.registerProvider("map", "compapi", new ComponentDispatchPlugin());

            // Poi go to map
            ComponentBootstrap.registerProvider("map", "poigotomap", new ModeEventPlugin());

            // 拨打电话
            ComponentBootstrap.registerProvider("map", "poitel", new PhoneDialPlugin());

            ComponentBootstrap.registerProvider("map", "hybridtomap", new PostEventPlugin());

            // 上传图片
            ComponentBootstrap.registerProvider("map", "poiuploadpic", new PhotoUploadPlugin());
            ComponentBootstrap.registerProvider("map", "uploadPicture", new UploadPicPlugin());

            // Handle legacy intent
            ComponentBootstrap.addScriptCallback(new LegacyIntentHandler() {
                @Override
                public Intent handle(Intent intent) {

                    if (intent.getData() != null) {
                        Bundle bundle = new Bundle();
                        String uri = intent.getData().toString();
                        if (!TextUtils.isEmpty(uri) && uri.startsWith(SCHEME + "://component")) {
                            bundle.putString("uri", uri);
                            if (intent.getExtras() != null) {
                                Bundle data = new Bundle();
                                // Extras are copied into a new Bundle and stamped with _startTime
                                // from the boot-relative elapsedRealtime clock; without extras the
                                // page gets only the URI.
                                data.putAll(intent.getExtras());

                                data.putLong("_startTime", SystemClock.elapsedRealtime());
                                bundle.putBundle("data", data);
                            }

                            TaskManagerFactory.getTaskManager().navigateTo(
                                    TaskManagerFactory.getTaskManager().getContainerActivity(),
                                    HybridPage.class.getName(), String.valueOf(System.currentTimeMillis()),
                                    bundle);

                            // 拦截掉该intent，避免再次跳转
                            intent = null;
                        }
                    }
                    return intent;
                }
            });

            // Runs after all providers and the intent handler are registered and before the flag
            // is set, so an exception here also causes a full retry later.
            ComponentBootstrap.refreshManifest();
            initialized = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits 5000 ms through ThreadUtil, then starts a thread named Hybrid-Init, so setup runs off
     * the thread that ran the delayed task; if setup already finished, initialize returns at once.
     */
    public static void initDelayed() {
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                new NamedThread(new Runnable() {
                    @Override
                    public void run() {
                        HybridBridge.initialize();
                    }
                }, "Hybrid-Init").start();
            }
        }, 5000L);
    }

    /**
     * Builds "&key=value" pairs in keySet order, with String values URL encoded and others
     * normalized: {id:"a b", n:3} gives "&id=a+b&n=3", and a null value gives "&key=". Keys are
     * not encoded. Any exception yields null rather than a partial string.
     */
    private static String buildQueryString(Bundle bundle) {
        String query = null;
        try {
            query = "";
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                Object value = bundle.get(key);

                if (value != null && (value instanceof String)) {
                    value = URLEncoder.encode((String) value, "UTF-8");
                }

                query += "&" + key + "=" + normalizeValue(value);
            }
        } catch (Exception e) {
            query = null;
        }
        return query;
    }

    /**
     * Puts every key with its normalized value into one JSON object, with strings left unencoded:
     * {id:"a b", n:3} gives {"id":"a b","n":3}. Any exception yields null, and startNavigation
     * then sets no _params.
     */
    private static String buildJsonParams(Bundle params) {
        String paramsJson = null;
        try {
            JSONObject json = new JSONObject();
            Set<String> keys = params.keySet();
            for (String key : keys) {
                json.put(key, normalizeValue(params.get(key)));
            }
            paramsJson = json.toString();
        } catch (Exception e) {
        }
        return paramsJson;
    }

    /**
     * Maps a Bundle value to something a query or JSON can hold. Null becomes "", and primitive
     * wrappers and Strings pass through. Other classes in java.* packages become their toString,
     * so an ArrayList of 1 and 2 becomes "[1, 2]". Anything else, such as a nested Bundle, becomes
     * "".
     */
    private static Object normalizeValue(Object value) {
        if (value == null) {
            value = "";
        } else if (value.equals("")) {
            // do nothing
        } else {
            try {
                if (value instanceof Boolean || value instanceof Byte || value instanceof Character
                        || value instanceof Double || value instanceof Float
                        || value instanceof Integer || value instanceof Long
                        || value instanceof Short || value instanceof String) {
                    return value;
                }

                // getPackage can return null; the resulting exception is caught and yields "".
                if (value.getClass().getPackage().getName().startsWith("java.")) {
                    value = value.toString();
                } else {
                    value = "";
                }
            } catch (Exception e) {
                value = "";
            }
        }

        return value;
    }
}
