package com.baidu.mapframework.braavos;

import android.content.res.Configuration;

import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONException;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * 管理一个网页视图中的模块：按服务名创建模块、执行网页调用、转发生命周期和导航检查
 */
public class ModuleManager {

    private static final String TAG = "ModuleManager";

    private final LinkedHashMap<String, ModuleEntry> entries = new LinkedHashMap<String, ModuleEntry>();
    private final LinkedHashMap<String, BraavosModule> modules = new LinkedHashMap<String, BraavosModule>();
    private final BraavosWebView webView;
    private final BraavosContext context;
    private final BraavosConfiguration preferences;

    public ModuleManager(BraavosWebView webView, BraavosContext context, Collection<ModuleEntry> moduleEntries,
                         BraavosConfiguration preferences) {
        this.webView = webView;
        this.context = context;
        this.preferences = preferences;
        if (moduleEntries != null) {
            for (ModuleEntry entry : moduleEntries) {
                addService(entry);
            }
        }
        if (!entries.containsKey(DroidModule.SERVICE)) {
            addService(new ModuleEntry(DroidModule.SERVICE, DroidModule.class.getName(), true));
        }
    }

    public void addService(ModuleEntry entry) {
        if (entry == null || entry.service == null) {
            return;
        }
        entries.put(entry.service, entry);
        if (entry.module != null) {
            entry.module.privateInitialize(entry.service, context, webView, preferences);
            modules.put(entry.service, entry.module);
        }
    }

    /**
     * 创建需要在初始化时加载的模块
     */
    public void init() {
        for (ModuleEntry entry : entries.values()) {
            if (entry.onload) {
                getModule(entry.service);
            }
        }
    }

    /**
     * 取得（必要时创建）服务名对应的模块，不存在时为 null
     */
    public synchronized BraavosModule getModule(String service) {
        BraavosModule module = modules.get(service);
        if (module != null) {
            return module;
        }
        ModuleEntry entry = entries.get(service);
        if (entry == null) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(entry.moduleClass);
            module = (BraavosModule) clazz.newInstance();
        } catch (Exception e) {
            LogUtil2.error(TAG, "create module failed: " + entry.moduleClass, e);
            return null;
        }
        module.privateInitialize(service, context, webView, preferences);
        modules.put(service, module);
        return module;
    }

    /**
     * 执行网页的一次调用
     */
    public void exec(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callbackContext = new CallbackContext(callbackId, webView);
        BraavosModule module = getModule(service);
        if (module == null) {
            callbackContext.error("Class not found: " + service);
            return;
        }
        try {
            if (!module.execute(action, rawArgs, callbackContext)) {
                callbackContext.error("Invalid action: " + action);
            }
        } catch (JSONException e) {
            callbackContext.error("JSON error");
        } catch (Exception e) {
            LogUtil2.error(TAG, "exec failed: " + service + "." + action, e);
            callbackContext.error(String.valueOf(e.getMessage()));
        }
    }

    private synchronized Collection<BraavosModule> loaded() {
        return new java.util.ArrayList<BraavosModule>(modules.values());
    }

    public boolean onOverrideUrlLoading(String url) {
        for (BraavosModule module : loaded()) {
            if (module.onOverrideUrlLoading(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 有模块明确允许时才允许导航，file:// 地址总是允许
     */
    public boolean shouldAllowNavigation(String url) {
        for (BraavosModule module : loaded()) {
            Boolean allow = module.shouldAllowNavigation(url);
            if (allow != null) {
                return allow;
            }
        }
        return url != null && url.startsWith("file://");
    }

    public boolean shouldAllowRequest(String url) {
        for (BraavosModule module : loaded()) {
            Boolean allow = module.shouldAllowRequest(url);
            if (allow != null) {
                return allow;
            }
        }
        return url != null && (url.startsWith("file://") || url.startsWith("data:"));
    }

    public Object postMessage(String id, Object data) {
        for (BraavosModule module : loaded()) {
            Object ret = module.onMessage(id, data);
            if (ret != null) {
                return ret;
            }
        }
        return context == null ? null : context.onMessage(id, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (BraavosModule module : loaded()) {
            module.onConfigurationChanged(newConfig);
        }
    }

    public void onPause(boolean multitasking) {
        for (BraavosModule module : loaded()) {
            module.onPause(multitasking);
        }
    }

    public void onResume(boolean multitasking) {
        for (BraavosModule module : loaded()) {
            module.onResume(multitasking);
        }
    }

    public void onStart() {
        for (BraavosModule module : loaded()) {
            module.onStart();
        }
    }

    public void onStop() {
        for (BraavosModule module : loaded()) {
            module.onStop();
        }
    }

    public void onReset() {
        for (BraavosModule module : loaded()) {
            module.onReset();
        }
    }

    public void onDestroy() {
        for (BraavosModule module : loaded()) {
            module.onDestroy();
        }
    }
}
