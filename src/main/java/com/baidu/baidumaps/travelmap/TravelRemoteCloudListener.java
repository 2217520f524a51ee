/*
 * Listens for one cloud-control payload and turns it into an app event. register() subscribes the
 * singleton under the key "tvmap". When a result carries a "content" object, its showTravelMap
 * flag is read, with any nonzero value meaning on. A TravelRemoteEvent is then posted on the event
 * bus with that flag and the last located city code.
 */
package com.baidu.baidumaps.travelmap;

import com.baidu.mapframework.common.beans.map.TravelRemoteEvent;
import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONObject;

public class TravelRemoteCloudListener implements CloudControlListener {

    /**
     * Holder idiom: INSTANCE is built on the first getInstance() call, and class initialization
     * ensures only one is created.
     */
    private static class SingletonHolder {
        static final TravelRemoteCloudListener INSTANCE = new TravelRemoteCloudListener();
    }

    public static TravelRemoteCloudListener getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void register() {
        CloudController.getInstance().registerListener(CLOUD_CONTROL_KEY, this);
    }

    @Override
    public void onCloudControlResult(String key, JSONObject content) {
        LogUtil2.debug(TAG, "onCloudControlResult");
        if (content.has("content")) {
            JSONObject param = content.optJSONObject("content");
            // optInt yields 0 for a missing or non-numeric key, so an absent flag reads as off.
            boolean travelMapSwitch = param.optInt("showTravelMap") != 0;
            GlobalConfig config = GlobalConfig.getInstance();
            BMEventBus.getInstance().post(new TravelRemoteEvent(travelMapSwitch, config.getLastLocationCityCode()));
        }
    }

    private static final String CLOUD_CONTROL_KEY = "tvmap";

    private static final String TAG = "TravelRemoteTipCloudControlListener";

}
