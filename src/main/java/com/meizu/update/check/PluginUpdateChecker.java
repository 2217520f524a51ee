/*
 * Checks a configured app's plugins for updates, either on the calling thread or on a new thread
 * that reports to a listener. Each check first saves the configured plugin names in the plugin
 * store, then tests the saved check interval and network availability before sending the request
 * and saving the check time. The returned list has three meanings: empty when the interval test
 * stops the check, null when there is no network or the request returns null, and the request's
 * list otherwise. The async path turns null into a failure code and any list, even an empty one,
 * into a success code.
 */
package com.meizu.update.check;

import android.content.Context;

import com.meizu.update.PluginUpdateRequest;
import com.meizu.update.component.PluginCheckListener;
import com.meizu.update.store.PluginStore;
import com.meizu.update.usage.UsageCollector;
import com.meizu.update.util.NetworkUtil;
import com.meizu.update.util.PluginUpdateConfig;
import com.meizu.update.util.PluginUpdateInfo;
import com.meizu.update.util.UpdateLog;

import java.util.ArrayList;
import java.util.List;

public class PluginUpdateChecker {
    private Context context;

    private PluginUpdateConfig pluginConfig;

    private PluginCheckListener listener;

    /**
     * All three arguments are required; any null one throws NullPointerException before a field is
     * set.
     */
    public PluginUpdateChecker(Context context, PluginCheckListener listener, PluginUpdateConfig pluginUpdateConfig) {
        if(context == null || listener == null || pluginUpdateConfig == null)
            throw new NullPointerException("Listener context or pluginUpdateConfig cant be null!");
        this.listener = listener;
        this.context = context;
        this.pluginConfig = pluginUpdateConfig;
    }

    /**
     * Runs on the caller's thread and may block on the update request when both tests pass.
     */
    public List<PluginUpdateInfo> checkUpdate() {
        // Plugins are saved before either test, so the store is updated even when the check itself
        // is skipped.
        registerPluginUnities();
        List<PluginUpdateInfo> result;
        if (!CacheManager.isCheckIntervalValid(context, pluginConfig.getCheckInterval())) {
            UpdateLog.debug("check interval interrupt");
            //return empty list if not in check interval
            result = new ArrayList<PluginUpdateInfo>();
        } else if (!NetworkUtil.isNetworkAvailable(context)) {
            UpdateLog.error("request check no network!");
            // Null, unlike the empty list above, marks a failure; checkUpdateAsync turns it into
            // result code 2.
            result = null;
        } else {
            UsageCollector.get(context).onCheckUpdate(
                    context.getPackageName(),
                    pluginConfig.getVersion(),
                    String.valueOf(pluginConfig.getCheckInterval()));
            UpdateLog.record(context, "start check update for :" + pluginConfig.getPackageName());
            result = PluginUpdateRequest.requestUpdate(context, pluginConfig);
            // Saved after every request attempt, including one that returned null.
            CacheManager.saveCheckTime(context);
            // An empty list also takes the else branch and is logged the same way as null.
            if (result != null && result.size() > 0) {
                for (int i = 0; i < result.size(); i++) {
                    PluginUpdateInfo info = result.get(i);
                    UpdateLog.trace(context, info.mPluginName + ":check plugin update result : " + info.mExistsUpdate + "," + info.mVersionName);
                }
            } else {
                UpdateLog.record(context, "check plugin update return null!");
            }
        }
        return result;
    }

    private void registerPluginUnities() {
        // Returns early on a missing or empty plugin list, leaving the store unchanged.
        if (pluginConfig == null || pluginConfig.getPluginUnities() == null || pluginConfig.getPluginUnities().size() == 0)
            return;

        List<com.meizu.update.util.PluginUnity> pluginUnities = pluginConfig.getPluginUnities();
        for (int i = 0; i < pluginUnities.size(); i++) {
            PluginStore.savePlugin(context, pluginUnities.get(i).getName());
        }
    }

    /**
     * Each call starts a new thread, and the listener is called on that thread, not on the
     * caller's.
     */
    public void checkUpdateAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<PluginUpdateInfo> result = checkUpdate();
                if (result != null)
                    notifyResult(result);
                else
                    notifyFailure();
            }
        }).start();
    }

    private void notifyResult(List<PluginUpdateInfo> result) {
        if (listener != null)
            listener.onPluginCheckResult(0, result);
    }

    private void notifyFailure() {
        if (listener != null)
            listener.onPluginCheckResult(2, null);
    }
}
