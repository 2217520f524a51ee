package com.baidu.mapframework.braavos;

import android.content.Context;
import android.view.View;

import com.baidu.mapframework.braavos.event.IMessageBinder;

import java.util.List;
import java.util.Map;

/**
 * 承载网页与本地模块的视图：加载网页、执行模块调用、转发页面生命周期
 */
public interface BraavosWebView {

    void init(BraavosContext context, List<ModuleEntry> moduleEntries, BraavosConfiguration preferences);

    boolean isInitialized();

    View getView();

    Context getContext();

    BraavosWebViewCore getWebViewCore();

    ModuleManager getModuleManager();

    BraavosConfiguration getPreferences();

    void setBinder(IMessageBinder binder);

    IMessageBinder getBinder();

    void loadUrlIntoView(String url, boolean recreatePlugins);

    void showWebPage(String url, boolean openExternal, boolean clearHistory, Map<String, Object> params);

    String getUrl();

    boolean canGoBack();

    void clearHistory();

    void sendModuleResult(ModuleMessage message, String callbackId);

    Object postMessage(String id, Object data);

    void handlePause(boolean keepRunning);

    void handleResume(boolean keepRunning);

    void handleStart();

    void handleStop();

    void handleDestroy();
}
