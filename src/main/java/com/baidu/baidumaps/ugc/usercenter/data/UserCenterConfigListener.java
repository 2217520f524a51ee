package com.baidu.baidumaps.ugc.usercenter.data;

import com.baidu.baidumaps.ugc.usercenter.api.UserCenterPrefs;
import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * User-centre configuration from the cloud (key "usercenter_config"): every text entry of the
 * content (page links and the like) is stored under its own key for UserCenterPrefs.getValue.
 */
public class UserCenterConfigListener implements CloudControlListener {

    private static final String CLOUD_CONTROL_KEY = "usercenter_config";

    private static class SingletonHolder {
        static final UserCenterConfigListener INSTANCE = new UserCenterConfigListener();
    }

    public static UserCenterConfigListener getInstance() {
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
        if (param == null) {
            return;
        }
        Iterator<String> keys = param.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            Object value = param.opt(name);
            if (value instanceof String) {
                UserCenterPrefs.getInstance().saveValue(name, (String) value);
            }
        }
    }
}
