package com.baidu.mapframework.component2.cloud;

import android.text.TextUtils;

import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.mapframework.component2.message.ComCloudGetEvent;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;
import com.baidu.platform.comapi.util.BMEventBus;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 组件云控：按组件id保存开关和内容。云控数据形如
 * {"组件id": {"switch": 1, "content": ...}}，取到后发出粘性事件 ComCloudGetEvent
 */
public class ComCloudControl implements CloudControlListener {

    public static final String CLOUD_KEY = "component";

    private final ConcurrentHashMap<String, Boolean> switches = new ConcurrentHashMap<String, Boolean>();
    private final ConcurrentHashMap<String, String> contents = new ConcurrentHashMap<String, String>();

    public ComCloudControl() {
        CloudController.getInstance().registerListener(CLOUD_KEY, this);
    }

    @Override
    public void onCloudControlResult(String key, JSONObject value) {
        if (!CLOUD_KEY.equals(key) || value == null) {
            return;
        }
        Iterator<String> keys = value.keys();
        while (keys.hasNext()) {
            String comId = keys.next();
            JSONObject item = value.optJSONObject(comId);
            if (item == null) {
                continue;
            }
            if (item.has("switch")) {
                switches.put(comId, item.optInt("switch", 1) == 1);
            }
            if (item.has("content")) {
                contents.put(comId, item.opt("content").toString());
            }
        }
        BMEventBus.getInstance().postSticky(new ComCloudGetEvent());
    }

    /**
     * @param defaultValue 没有云控数据时的返回值
     */
    public boolean isSwitchOn(String comId, boolean defaultValue) {
        if (TextUtils.isEmpty(comId)) {
            return defaultValue;
        }
        Boolean on = switches.get(comId);
        return on == null ? defaultValue : on;
    }

    /**
     * 组件的云控内容，没有时为 null
     */
    public String getContent(String comId) {
        if (TextUtils.isEmpty(comId)) {
            return null;
        }
        return contents.get(comId);
    }
}
