/*
 * A single shared instance that subscribes to cloud-control results under the "lcupgrade" key and
 * forwards each result's JSON content to VersionUpdateManager. register must be called before any
 * results arrive.
 */
package com.baidu.baidumaps.poi.search;

import com.baidu.baidumaps.common.upgrade.VersionUpdateManager;
import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;
import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONObject;

public class VersionUpdateListener implements CloudControlListener {
    private static final String CLOUD_CONTROL_KEY = "lcupgrade";
    private static final String TAG = "VersionUpdateCloudControlListener";

    private static class InstanceHolder {
        static final VersionUpdateListener INSTANCE = new VersionUpdateListener();

        private InstanceHolder() {
        }
    }

    public static VersionUpdateListener getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void register() {
        CloudController.getInstance().registerListener("lcupgrade", this);
    }

    @Override
    public void onCloudControlResult(String command, JSONObject content) {
        // Hands every result on as it is, without checking the command name or whether the content
        // is null.
        LogUtil2.log(TAG, "onCloudControlResult");
        VersionUpdateManager.getInstance().handleCloudControlContent(content);
    }
}
