/*
 * Starts the pre-requests declared for the page that an incoming intent opens, before the page
 * asks for them. handleIntent works only while pre-requests are enabled. It resolves the component
 * and page from the intent, parses the page's prehttp array into request objects, and dispatches
 * each one asynchronously through the HybridBridge to the prehttpv2 service. Debug mode follows
 * the app's log setting and adds toast messages.
 */
package com.baidu.bainuo.component.provider.prehttp;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.baidu.bainuo.component.ComponentBootstrap;
import com.baidu.bainuo.component.loader.ComponentParser;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.model.PageInfo;
import com.baidu.bainuo.component.context.HybridBridge;
import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.provider.ServiceHub;
import com.baidu.bainuo.component.provider.prehttp.parse.PreHttpParser;
import com.baidu.bainuo.component.service.ServiceManager;
import com.baidu.bainuo.component.util.Bridgeable;
import com.baidu.tuan.core.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreHttpManager implements Bridgeable {
    public static final String ACTION = "prehttpv2";
    /**
     * Volatile, so a value written by setEnabled is seen by other threads without locking.
     */
    private static volatile boolean enabled = false;

    public static void handleIntent(Intent it) {
        if (!isEnabled()) {
            return;
        }

        HybridBridge bridge = HybridBridge.getInstance();
        if (bridge != null && it != null) {
            Uri uri = it.getData();
            if (uri != null) {
                String scheme = uri.getScheme();
                // Schemes starting with "http", which includes https, are skipped, so only
                // app-scheme links start pre-requests.
                if (!TextUtils.isEmpty(scheme) && !scheme.startsWith("http")) {
                    ServiceHub hub = ServiceHub.getInstance();
                    // Nothing is sent unless a service is registered under ACTION.
                    if (hub != null && hub.getService(ACTION) != null) {
                        Pair<Component, PageInfo> info = ComponentParser
                                .resolveComponentPage(it, null);
                        if (info != null && info.first != null && info.second != null) {
                            Component component = info.first;
                            PageInfo pageInfo = info.second;

                            // A page that requires login gets pre-requests only while the user is
                            // logged in.
                            if (!pageInfo.isLogin()
                                    || ServiceManager.getInstance().getCompConfig().getUserInfo().isLogin) {
                                JSONArray array = pageInfo.getPrehttpArray();
                                if (array != null) {
                                    try {
                                        // A parse failure cancels all pre-requests for this intent
                                        // and shows a toast in debug mode.
                                        List<JSONObject> prehttps = PreHttpParser
                                                .parse(component, pageInfo, array, it);
                                        if (prehttps != null && prehttps.size() > 0) {
                                            for (JSONObject prehttp : prehttps) {
                                                try {
                                                    // Each entry has its own try, so one failure is
                                                    // logged and the remaining entries are still sent;
                                                    // the entry's "action" string names the service
                                                    // method.
                                                    bridge.invokeServiceAsync(null, PreHttpManager.ACTION,
                                                            prehttp.getString("action"), prehttp,
                                                            component, pageInfo.getName(), null);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    Log.e("PreHttp", "PreHttp failed! " + e);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (PreHttpManager.isDebugMode()) {
                                            PreHttpManager.showToast("PreHttp parse failed! " + e.getMessage());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public static boolean isDebugMode() {
        // Reuses the app's log switch, so debug toasts appear wherever logging is enabled.
        return AppEnvironment.isLogEnabled();
    }

    public static void showToast(String msg) {
        Application app = ComponentBootstrap.getApplication();
        // Without an application from ComponentBootstrap the message is dropped.
        if (app != null) {
            Toast.makeText(app, msg, Toast.LENGTH_LONG).show();
        }
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
