package com.baidu.mecp.wear.nav.car;

import com.baidu.mecp.wear.framework.WearMessenger;
import com.baidu.navisdk.BNEventManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把驾车导航的诱导消息转发给手表（路径 /duwear/phone/car）
 */
public class NaviMsgImpl implements BNEventManager.NaviMsgListener {
    private static final NaviMsgImpl INSTANCE = new NaviMsgImpl();

    public static NaviMsgImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void onNaviMsg(int what, int arg1, int arg2, Object obj) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "car_nav_msg");
            json.put("what", what);
            json.put("arg1", arg1);
            json.put("arg2", arg2);
            if (obj != null) {
                json.put("msg", String.valueOf(obj));
            }
        } catch (JSONException e) {
            return;
        }
        WearMessenger.getInstance().sendMessage("/duwear/phone/car", json.toString().getBytes(), null);
    }
}
