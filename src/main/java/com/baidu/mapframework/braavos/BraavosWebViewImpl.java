package com.baidu.mapframework.braavos;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.baidu.mapframework.braavos.core.DefaultWebViewCore;
import com.baidu.mapframework.braavos.event.IMessageBinder;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 默认的网页视图：内核为 DefaultWebView，结果以 window.braavos.callbackFromNative 回到网页
 */
public class BraavosWebViewImpl implements BraavosWebView {

    private final BraavosWebViewCore core;
    private ModuleManager moduleManager;
    private BraavosContext braavosContext;
    private BraavosConfiguration preferences;
    private IMessageBinder binder;
    private String loadedUrl;

    public BraavosWebViewImpl(BraavosWebViewCore core) {
        this.core = core;
    }

    public static BraavosWebViewCore createWebViewCore(Context context, BraavosConfiguration preferences) {
        return new DefaultWebViewCore(context);
    }

    @Override
    public void init(BraavosContext context, List<ModuleEntry> moduleEntries, BraavosConfiguration preferences) {
        if (braavosContext != null) {
            throw new IllegalStateException("already initialized");
        }
        this.braavosContext = context;
        this.preferences = preferences == null ? new BraavosConfiguration() : preferences;
        moduleManager = new ModuleManager(this, context, moduleEntries, this.preferences);
        core.attach(this);
        moduleManager.init();
    }

    @Override
    public boolean isInitialized() {
        return braavosContext != null;
    }

    @Override
    public View getView() {
        return core.getView();
    }

    @Override
    public Context getContext() {
        return core.getView().getContext();
    }

    @Override
    public BraavosWebViewCore getWebViewCore() {
        return core;
    }

    @Override
    public ModuleManager getModuleManager() {
        return moduleManager;
    }

    @Override
    public BraavosConfiguration getPreferences() {
        return preferences;
    }

    @Override
    public void setBinder(IMessageBinder binder) {
        this.binder = binder;
    }

    @Override
    public IMessageBinder getBinder() {
        return binder;
    }

    @Override
    public void loadUrlIntoView(String url, boolean recreatePlugins) {
        if (url == null) {
            return;
        }
        if (recreatePlugins && loadedUrl != null && moduleManager != null) {
            moduleManager.onReset();
        }
        boolean first = loadedUrl == null;
        loadedUrl = url;
        core.loadUrl(url, recreatePlugins && first);
    }

    @Override
    public void showWebPage(String url, boolean openExternal, boolean clearHistory, Map<String, Object> params) {
        if (url == null) {
            return;
        }
        if (openExternal) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                getContext().startActivity(intent);
            } catch (Exception e) {
                // no activity to open it
            }
            return;
        }
        if (clearHistory) {
            core.clearHistory();
        }
        loadUrlIntoView(url, false);
    }

    @Override
    public String getUrl() {
        return core.getUrl();
    }

    @Override
    public boolean canGoBack() {
        return core.canGoBack();
    }

    @Override
    public void clearHistory() {
        core.clearHistory();
    }

    @Override
    public void sendModuleResult(ModuleMessage message, final String callbackId) {
        if (message == null || callbackId == null) {
            return;
        }
        final String script = "window.braavos&&braavos.callbackFromNative(" + JSONObject.quote(callbackId) + ","
                + (message.getStatus() == ModuleMessage.Status.OK || message.getStatus()
                == ModuleMessage.Status.NO_RESULT) + "," + message.getStatus().ordinal() + ","
                + message.getEncodedMessage() + "," + message.getKeepCallback() + ")";
        View view = core.getView();
        view.post(new Runnable() {
            @Override
            public void run() {
                core.evaluate(script);
            }
        });
    }

    @Override
    public Object postMessage(String id, Object data) {
        return moduleManager == null ? null : moduleManager.postMessage(id, data);
    }

    @Override
    public void handlePause(boolean keepRunning) {
        core.setPaused(true);
        if (moduleManager != null) {
            moduleManager.onPause(keepRunning);
        }
    }

    @Override
    public void handleResume(boolean keepRunning) {
        core.setPaused(false);
        if (moduleManager != null) {
            moduleManager.onResume(keepRunning);
        }
    }

    @Override
    public void handleStart() {
        if (moduleManager != null) {
            moduleManager.onStart();
        }
    }

    @Override
    public void handleStop() {
        if (moduleManager != null) {
            moduleManager.onStop();
        }
    }

    @Override
    public void handleDestroy() {
        if (moduleManager != null) {
            moduleManager.onDestroy();
        }
        core.stopLoading();
        core.destroy();
    }
}
