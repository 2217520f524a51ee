/*
 * Listens for the "mainpage" cloud command and turns its commute and routeTip sections into events
 * on the app event bus. Each delivered payload is then stored through CloudController. On the next
 * delivery, that stored payload decides whether the commute event is marked as the first one.
 */
package com.baidu.mapframework.common.cloud;

import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONException;
import org.json.JSONObject;

public class MainpageCloudController implements CloudControlListener {


    private static MainpageCloudController instance;

    public static final String PAGE_MAINPAGE = "mainpage";
    public static final String KEY_COMMUTE = "commute";
    public static final String KEY_ROUTE_TIP = "routeTip";
    public static final String TAG = "MainpageCloudController";

    public static MainpageCloudController getInstance() {
        if (instance == null) {
            synchronized (MainpageCloudController.class) {
                if (instance == null) {
                    instance = new MainpageCloudController();
                }
            }
        }
        return instance;
    }


    @Override
    public void onCloudControlResult(String command, JSONObject content) {

        LogUtil2.info(TAG, content.toString());

        try {
            // This is read before the save at the end, so it reflects the previous delivery. With
            // no stored payload, or one without a commute object, isFirst is true; once a payload
            // with commute has been saved, later events post isFirst false.
            JSONObject obj = CloudController.getInstance().loadJson(PAGE_MAINPAGE);
            if (obj != null && obj.optJSONObject(KEY_COMMUTE) != null) {
                postCommute(content, false);

            } else {
                postCommute(content, true);
            }
            if (content != null) {
                if (content.optJSONObject(KEY_ROUTE_TIP) != null) {
                    postRouteTip(content);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Saved even when loading the stored JSON failed. The key is the command, which is
        // "mainpage" for the registration made by register().
        CloudController.getInstance().saveJson(command, content);
    }

    private void postRouteTip(JSONObject obj) {
        RouteTipEvent routeTip = new RouteTipEvent();
        JSONObject routeTipJson = obj.optJSONObject(KEY_ROUTE_TIP);
        if (routeTipJson != null) {
            routeTip.json = routeTipJson;
            BMEventBus.getInstance().post(routeTip);
        }
    }

    private void postCommute(JSONObject obj, boolean isFirst) {
        CommuteEvent commuter = new CommuteEvent();
        commuter.isFirst = isFirst;

        JSONObject commute = obj.optJSONObject(KEY_COMMUTE);
        // An event is posted only when the section is a JSON object; otherwise nothing is sent.
        if (commute != null) {
            commuter.json = commute;
            BMEventBus.getInstance().post(commuter);
        }
    }

    public void register() {
        CloudController.getInstance().registerListener(PAGE_MAINPAGE, this);
    }

    public void unregister() {
        CloudController.getInstance().unregisterListener(PAGE_MAINPAGE, this);
    }


    public static class CommuteEvent {

        public JSONObject json;
        public boolean isFirst;
    }

    public static class RouteTipEvent {
        public JSONObject json;
    }
}
