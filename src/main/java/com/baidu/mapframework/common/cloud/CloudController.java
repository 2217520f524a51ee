/*
 * Wraps the cloud-control manager in a lazily created process-wide singleton and adds a small JSON
 * store beside it. Creating the instance initialises the manager once, passing whether this launch
 * is the first one or follows an upgrade. Refreshing, registering and unregistering listeners are
 * handed to a shared executor, so callers return without waiting for them. The JSON store is a
 * Preferences file that is opened on the first save or load and keyed by command.
 */
package com.baidu.mapframework.common.cloud;

import com.baidu.baidumaps.common.util.AppVersionHelper;
import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;
import com.baidu.platform.comapi.cloudcontrol.CloudControlManager;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONException;
import org.json.JSONObject;

public final class CloudController {

    private static final String PREFERENCES_NAME = "simple_redis";

    /**
     * Opened lazily by saveJson or loadJson, and null until one of them runs.
     */
    private Preferences preferences;

    public static CloudController getInstance() {
        return CloudControllerHolder.instance;
    }

    /**
     * Holder idiom: the JVM creates the instance when this nested class is first loaded, which is
     * on the first getInstance call.
     */
    private static class CloudControllerHolder {
        static final CloudController instance = new CloudController();
    }

    private CloudController() {
        init();
    }

    /**
     * 注意：方法只在构造函数中调用。
     */
    private boolean init() {
        // The constructor ignores this boolean result.
        return CloudControlManager.getInstance().init(AppVersionHelper.isFirstLaunchOrUpgraded());
    }

    public void refresh() {
        final CloudControlManager manager = CloudControlManager.getInstance();
        // start() runs on the executor rather than on the caller's thread.
        BMExecutorsManager.SINGLE_EXECUTOR_SERVICE.execute(new Runnable() {
            @Override
            public void run() {
                manager.start();
            }
        });
    }

    public void saveJson(String command, JSONObject value) {
        if (preferences == null) {
            preferences = Preferences.build(
                    AppContextHolder.getContext(), PREFERENCES_NAME);
        }
        preferences.putJSON(command, value);
    }

    public JSONObject loadJson(String command) throws JSONException {
        if (preferences == null) {
            preferences = Preferences.build(
                    AppContextHolder.getContext(), PREFERENCES_NAME);
        }
        return preferences.getJSON(command);
    }

    public boolean hasCloudKey(String key) {
        return CloudControlManager.getInstance().containsKey(key);
    }

    /**
     * Makes the same containsKey check as hasCloudKey.
     */
    public boolean isCloudKeyValid(String key) {

        return CloudControlManager.getInstance().containsKey(key);
    }

    public void setCloudData(String cloudKey, String cloudData) {
        CloudControlManager.getInstance().syncCloudData(cloudKey, cloudData);
    }

    public boolean registerListener(final String command, final CloudControlListener listener) {
        // Registration is asynchronous, so the listener may not be attached yet when this returns,
        // and a failure is only logged.
        BMExecutorsManager.SINGLE_EXECUTOR_SERVICE.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CloudControlManager.getInstance().addCloudControlListener(command, listener);
                } catch (Exception e) {
                    LogUtil2.warn("CloudController","got exception when regCloudControlListener......");
                }
            }
        });
        // Always true, whatever the queued task later does.
        return true;
    }

    public boolean unregisterListener(final String command, final CloudControlListener listener) {
        BMExecutorsManager.SINGLE_EXECUTOR_SERVICE.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CloudControlManager.getInstance().removeCloudControlListener(command, listener);
                } catch (Exception e) {
                    LogUtil2.warn("CloudController","got exception when unRegCloudControlListener......");
                }
            }
        });
        return true;
    }
}
