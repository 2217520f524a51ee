/*
 * Connects the "ugcindustry" cloud-control key to the industry config. registerCloudControl
 * subscribes the shared instance. Each non-null JSON pushed for that key is saved and parsed into
 * a VersionConfig; when parsing succeeds, the config goes to IndustryManager to schedule a fetch.
 * loadConfig rebuilds the config from the saved JSON.
 */
package com.baidu.baidumaps.poi.search;

import com.baidu.baidumaps.poi.model.IndustryManager;
import com.baidu.baidumaps.poi.model.VersionConfig;
import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;
import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONObject;

public class IndustryCloudController implements CloudControlListener {

    private static final String TAG = "CommentIndustryCloudController";

    private static final String CLOUD_KEY = "ugcindustry";

    public static IndustryCloudController getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 注册云控监听
     */
    public void registerCloudControl() {
        CloudController.getInstance().registerListener(CLOUD_KEY, this);
    }

    /**
     * 加载云控配置
     */
    public VersionConfig loadConfig() {
        JSONObject json = null;
        try {
            json = CloudController.getInstance().loadJson(CLOUD_KEY);
        } catch (Exception e) {
            // A failed load is logged and leaves json null, and VersionConfig.fromJson still
            // receives it.
            LogUtil2.error(TAG, e.getMessage());
        }
        return VersionConfig.fromJson(json);
    }

    @Override
    public void onCloudControlResult(String key, JSONObject json) {
        // Other keys and null payloads are ignored, and nothing is saved for them.
        if (key.equals(CLOUD_KEY) && json != null) {
            CloudController.getInstance().saveJson(CLOUD_KEY, json);
            VersionConfig newConf = VersionConfig.fromJson(json);
            if (newConf != null) {
                IndustryManager.scheduleFetch(newConf);
            }
        }
    }

    /**
     * The instance is created on the first getInstance call, under the JVM's class-initialisation
     * lock.
     */
    private static class Holder {
        static final IndustryCloudController INSTANCE = new IndustryCloudController();
    }
}
