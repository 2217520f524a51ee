package com.baidu.baidumaps.ugc.usercenter.data;

import com.baidu.baidumaps.ugc.usercenter.api.UserCenterPrefs;
import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;

import org.json.JSONObject;

/**
 * Cloud switches of the user centre (key "usercenter"): "change_theme" shows or hides the theme
 * entry (on unless sent as 0).
 */
public class UserCenterCloudListener implements CloudControlListener {

    private static final String CLOUD_CONTROL_KEY = "usercenter";

    private static class SingletonHolder {
        static final UserCenterCloudListener INSTANCE = new UserCenterCloudListener();
    }

    public static UserCenterCloudListener getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void register() {
        CloudController.getInstance().registerListener(CLOUD_CONTROL_KEY, this);
    }

    @Override
    public void onCloudControlResult(String key, JSONObject content) {
        if (content == null) {
            return;
        }
        JSONObject param = content.optJSONObject("content");
        if (param != null && param.has("change_theme")) {
            UserCenterPrefs.getInstance().setChangeThemeEnabled(param.optInt("change_theme", 1) != 0);
        }
    }
}
