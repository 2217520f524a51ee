/*
 * Routes JavaScript bridge calls from a hybrid page to native services looked up in ServiceHub.
 * dispatch parses the event into a service and an action, and may reroute http calls to a
 * pre-request service. It also builds a CompDefaults when no component is given. invokeService
 * checks the action against bridgeConfig, then either calls the service synchronously or starts it
 * with a BridgeCallback that answers later. loadJavascript and injectScript pass script on toward
 * the host's page. getInstance returns null until init has run.
 */
package com.baidu.bainuo.component.context;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.model.PageInfo;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceException;
import com.baidu.bainuo.component.provider.ServiceHub;
import com.baidu.bainuo.component.provider.ServiceRegistry;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.provider.prehttp.PreHttpManager;
import com.baidu.bainuo.component.security.AccessDeniedException;
import com.baidu.bainuo.component.exception.CompLoadException;
import com.baidu.bainuo.component.security.ConfigStoreAdapter;
import com.baidu.bainuo.component.service.JsbPreloadManager;
import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.bainuo.component.util.IoUtils;
import com.baidu.bainuo.component.util.ThreadUtils;
import com.baidu.bainuo.component.util.WeakHostRef;
import com.baidu.tuan.core.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HybridBridge {

    private static HybridBridge instance;
    private ConfigStoreAdapter bridgeConfig;

    private HybridBridge(ConfigStoreAdapter bridgeConfig) {
        this.bridgeConfig = bridgeConfig;
    }

    /**
     * The first call creates the instance; later calls keep it and only swap the config, so
     * permission checks use the newest config.
     */
    public static void init(ConfigStoreAdapter bridgeConfig) {
        if (instance == null) {
            instance = new HybridBridge(bridgeConfig);
        } else {
            instance.bridgeConfig = bridgeConfig;
        }
    }

    public static HybridBridge getInstance() {

        return instance;
    }

    public final ServiceResult dispatch(HostContext host, String eventName, JSONObject msgContent, Component c,
                                        String compId)
            throws ServiceException, AccessDeniedException, CompLoadException, JSONException {
        final boolean syncOrOnce;
        final String service;
        final String action;

        // callNative messages are asynchronous, and their service and action come from
        // msgContent's cmd object. Any other event name is itself parsed as a JSON object holding
        // service and action, and is served synchronously.
        if ("callNative".equals(eventName)) {
            syncOrOnce = false;
            JSONObject evtObject = msgContent.getJSONObject("cmd");
            service = evtObject.getString("service");
            action = evtObject.getString("action");
        } else {
            syncOrOnce = true;
            JSONObject obj = new JSONObject(eventName);

            service = obj.getString("service");
            action = obj.getString("action");
        }
        String realService = service;
        // http and newHttp calls are rerouted only when a component is given, compId is non-empty
        // and c.getPage(compId) finds a page. prehttpv2 is chosen when PreHttpManager is enabled,
        // that service is registered and the page has a non-empty prehttp array; if only the array
        // is empty, the service stays unchanged. Otherwise prehttp is chosen when it is registered
        // and the page has non-empty preload overrides.
        if ("http".equals(realService) || "newHttp".equals(realService)) {
            if (c != null && !TextUtils.isEmpty(compId)) {
                PageInfo pageInfo = c.getPage(compId);
                if (pageInfo != null) {
                    if (PreHttpManager.isEnabled() && ServiceHub.getInstance() != null
                            && ServiceHub.getInstance().getService("prehttpv2") != null) {
                        JSONArray array = pageInfo.getPrehttp();
                        if (array != null && array.length() > 0) {
                            realService = "prehttpv2";
                        }
                    } else {
                        if (ServiceHub.getInstance().getService("prehttp") != null) {
                            JSONArray overJobs = pageInfo.getPreloadOverride();
                            if (overJobs != null && overJobs.length() > 0) {
                                realService = "prehttp";
                            }
                        }
                    }
                }
            }
        }
        ServiceResult result = null;
        // With no component, a CompDefaults is built from the config file and given compId as its
        // id, so isAllowed still receives a component.
        if (c == null) {
            CompDefaults components = CompDefaults.loadConfig();
            components.readConfigFile();
            components.setId(compId);
            result = invokeService(host, realService, action, msgContent, components, compId, syncOrOnce);

        } else {
            result = invokeService(host, realService, action, msgContent, c, compId, syncOrOnce);
        }
        return result;
    }

    public final ServiceResult invokeService(final HostContext host, String service, String action, JSONObject args,
                                             Component c, String compId, boolean syncOrOnce)
            throws ServiceException, AccessDeniedException, CompLoadException, JSONException {
        // The id of a CompDefaults gets a double underscore prefix before isAllowed sees it; for
        // example, compId shop becomes __shop.
        if (c instanceof CompDefaults) {
            ((CompDefaults) c).setId("__" + c.getId());
        }

        // Unlike invokeServiceAsync, a null bridgeConfig here denies every call.
        ServiceRegistry serviceProvider = ServiceHub.getInstance().getService(service);
        if (bridgeConfig != null && bridgeConfig.isAllowed(c, action)) {
            // Once the check passes, a CompDefaults is replaced by null, so services and logs see
            // no component.
            if (c instanceof CompDefaults) {
                c = null;
            }
            if (serviceProvider == null) {
                throw new ServiceException(String.format("No suitable service: %1$s, %2$s", service, action));
            } else {
                if (syncOrOnce) {
                    if (Log.isLoggable(3)) {
                        Log.d("comp_hybridbridge",
                                "callNative:" + service + "." + action + " [comp:" + (c == null ? "" : c.getId()) + "."
                                        + compId + "]" + " [args:" + args + "]");
                    }

                    return serviceProvider.callService(host, action, args, c, compId);
                } else {
                    // Async args must hold a string key, used as the callback id, and an args
                    // object, which is what the service receives. If either is missing,
                    // JSONException is thrown.
                    String key = args.getString("key");
                    JSONObject realArgs = args.getJSONObject("args");
                    // For prehttp, the _sequence extra from the activity's intent, or -1 when
                    // absent, is added to the forwarded args.
                    if (service.equals("prehttp") && host != null && host.getActivityContext() != null
                            && host.getActivityContext().getIntent() != null) {
                        realArgs.put("_sequence", host.getActivityContext().getIntent().getLongExtra("_sequence", -1));
                    }
                    final WeakHostRef responder = new WeakHostRef(host);
                    if (Log.isLoggable(3)) {
                        Log.d("comp_hybridbridge",
                                "callNative:" + service + "." + action + "async" + " [comps:" + (c == null ? ""
                                        : c.getId()) + "." + compId + "]" + " [args:" + realArgs + "]");
                    }

                    Service2.ServiceCallback serviceCallback =
                            new BridgeCallback(this, responder, service, action, c, compId, key);
                    serviceProvider.executeService(host, action, realArgs, c, compId, serviceCallback);
                    // Success here only means the call was started; the service's real result
                    // reaches the page later through BridgeCallback.
                    return ServiceResult.success();
                }
            }
        } else {
            throw new AccessDeniedException(service, action);
        }
    }

    /**
     * Runs a service with a callback the caller supplies instead of a BridgeCallback. Unlike
     * invokeService, it allows the call when bridgeConfig is null.
     */
    public final void invokeServiceAsync(HostContext host, String service, String action, JSONObject args, Component c,
                                         String compId, Service2.ServiceCallback callback)
            throws ServiceException, AccessDeniedException, CompLoadException, JSONException {
        ServiceRegistry serviceProvider = ServiceHub.getInstance().getService(service);
        if (bridgeConfig == null || bridgeConfig.isAllowed(c, action)) {

            if (serviceProvider == null) {
                throw new ServiceException(String.format("No suitable service: %1$s, %2$s", service, action));
            } else {
                serviceProvider.executeService(host, action, args, c, compId, callback);
            }
        } else {
            throw new AccessDeniedException(service, action);
        }
    }

    public final void loadJavascript(final HostContext host, final String script) {
        if (Log.isLoggable(3)) {
            Log.d("comp_hybridbridge", "loadJavascript:" + script);
        }
        // The script is posted to the main looper as a LoadJsTask only while the host exists and
        // is loading.
        if (host != null && host.isLoading() && script != null) {
            ThreadUtils.post(new LoadJsTask(this, host, script), new Handler(Looper.getMainLooper()));
        } else {
            Log.w("comp_hybridbridge", "loadJavascript:cannot access WebView now, probably already destroyed..");
        }

    }

    public final void injectScript(HostContext host) {
        InputStream in = null;
        try {
            if (!TextUtils.isEmpty(null) && !"bnjs/jsb.js".equals(null)) {
                AssetManager assetMgr = AppEnvironment.getApplicationContext().getAssets();
                in = assetMgr.open(null);
                String code = IoUtils.readToString(in);
                host.getWebView().loadUrl("javascript:" + code);
            } else {
                // The jsCode config value and the host are wrapped in a UrlSuffixCallback and
                // handed to JsbPreloadManager.
                String jsCode = ServiceManager.getInstance().getCompConfig().getString("jsCode", "");
                JsbPreloadManager.getInstance().dispatchScript(new UrlSuffixCallback(this, host, jsCode));
            }
        } catch (IOException e) {
            Log.e("comp_hybridbridge", "inject script:'" + null + "' failed", e);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
