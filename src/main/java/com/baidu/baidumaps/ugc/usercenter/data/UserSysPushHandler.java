/*
 * Singleton that listens for the cloud-control key "usersys" and, when the pushed content has
 * push_type "lvup", posts a new UgcEvent on BMEventBus. Other push types are only logged. register
 * must be called before pushes arrive, and unregister stops them.
 */
package com.baidu.baidumaps.ugc.usercenter.data;

import com.baidu.baidumaps.ugc.common.UgcEvent;
import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONObject;

public class UserSysPushHandler implements CloudControlListener {

    private static final String TAG = UserSysPushHandler.class.getSimpleName();
    private static final String KEY = "usersys";
    private static UserSysPushHandler instance = new UserSysPushHandler();

    private UserSysPushHandler() {

    }

    public static UserSysPushHandler getInstance() {
        return instance;
    }

    public void register() {
        CloudController.getInstance().registerListener(KEY, this);
    }

    public void unregister() {
        CloudController.getInstance().unregisterListener(KEY, this);
    }

    @Override
    public void onCloudControlResult(String key, JSONObject content) {
        if (KEY.equals(key) && content != null) {
            // The whole content is logged before the push type is checked, so every push on this
            // key appears in the log.
            LogUtil2.log(TAG, "push_type:" + content);
            String pushType = content.optString("push_type");
            if ("lvup".equals(pushType)) {
                // The event carries no data; posting it is itself the signal to subscribers.
                UgcEvent event = new UgcEvent();
                BMEventBus.getInstance().post(event);
            }
        }
    }
}
