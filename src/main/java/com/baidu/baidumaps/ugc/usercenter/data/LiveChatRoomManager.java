/*
 * Singleton that listens for the cloud-control key "liveChatRoom" and saves whether the live video
 * entry is open into UserCenterPrefs. register must be called before any updates arrive, and
 * unregister stops them.
 */
package com.baidu.baidumaps.ugc.usercenter.data;

import com.baidu.baidumaps.ugc.usercenter.api.UserCenterPrefs;
import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;

import org.json.JSONObject;

public class LiveChatRoomManager implements CloudControlListener {

    private static final String TAG = LiveChatRoomManager.class.getSimpleName();
    private static final String KEY = "liveChatRoom"; // 直播间入口开关云控键值
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static LiveChatRoomManager instance = new LiveChatRoomManager();

    private LiveChatRoomManager() {

    }

    public static LiveChatRoomManager getInstance() {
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
            // Only an enable value of exactly 1 opens the entry; a missing field reads as 0 and
            // closes it.
            boolean enable = content.optInt("enable") == 1;
            UserCenterPrefs.getInstance().setOpenLiveVideo(enable);
        }
    }
}
