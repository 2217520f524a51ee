package com.baidu.bainuo.component.router;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.bainuo.component.ComponentBootstrap;
import com.baidu.bainuo.component.context.route.table.RouteEntry;
import com.baidu.bainuo.component.service.ServiceManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 组件页面跳转的路由：把组件通用的 bainuo:// 链接换成宿主配置的scheme，再交给注册的处理器
 */
public class Router {
    public static final String DEFAULT_SCHEME = "bainuo";

    private final String scheme;
    private final List<LegacyIntentHandler> handlers = new CopyOnWriteArrayList<LegacyIntentHandler>();
    private final List<IntentProvider> providers = new CopyOnWriteArrayList<IntentProvider>();
    private final java.util.Map<String, String> bridges = new java.util.concurrent.ConcurrentHashMap<String, String>();

    public Router(String scheme) {
        this.scheme = TextUtils.isEmpty(scheme) ? DEFAULT_SCHEME : scheme;
    }

    public void addScriptCallback(LegacyIntentHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    /**
     * 记录一个供页面调用的JS事件及其处理者id
     */
    public void addBridge(String event, String ctrlId) {
        if (event != null && ctrlId != null) {
            bridges.put(event, ctrlId);
        }
    }

    public void addIntentProvider(IntentProvider provider) {
        if (provider != null && !providers.contains(provider)) {
            providers.add(provider);
        }
    }

    /**
     * 按路由表解析后依次交给 LegacyIntentHandler；某个处理器返回null时结果为null
     */
    public Intent resolveIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        intent = route(intent);
        for (LegacyIntentHandler handler : handlers) {
            intent = handler.handle(intent);
            if (intent == null) {
                return null;
            }
        }
        return intent;
    }

    /**
     * 改写scheme后，路由表中的页面（如 component、scanner、albums）：指定承载的Activity，Fragment页面带上 _fragment
     */
    public Intent route(Intent intent) {
        Uri data = intent.getData();
        if (data != null && DEFAULT_SCHEME.equals(data.getScheme()) && !DEFAULT_SCHEME.equals(scheme)) {
            intent.setData(data = data.buildUpon().scheme(scheme).build());
        }
        RouteEntry entry = data == null || !scheme.equals(data.getScheme()) || intent.getComponent() != null ? null
                : ServiceManager.getInstance().getMappingManager().getRouteTable().findRoute(data.getHost());
        if (entry != null) {
            intent.setClass(ComponentBootstrap.getApplication(), entry.activityClass);
            if (entry.listClass != null) {
                intent.putExtra("_fragment", entry.listClass.getName());
            }
        }
        return intent;
    }

    /**
     * 依次交给 IntentProvider 改写
     */
    public Intent resolveProvidedIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        for (IntentProvider provider : providers) {
            Intent provided = provider.provide(intent);
            if (provided != null) {
                intent = provided;
            }
        }
        return intent;
    }
}
