package com.baidu.baidumaps.route.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidumaps.route.RouteMessage;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.favorite.BusLineRemindHistory;
import com.baidu.platform.comapi.favorite.BusLineRemindHistoryInfo;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of a bus line reminder request: on success the stored reminder takes the new time and
 * days, and a RouteMessage 1028 tells the pages.
 */
public class BusLineSubscribeCallback extends TrafficRemindResponseHandler {
    private final Context context;
    private final String key;
    private final String repeat;
    private final String time;

    public BusLineSubscribeCallback(Context context, String key, String repeat, String time) {
        this.context = context;
        this.key = key;
        this.repeat = repeat;
        this.time = time;
    }

    @Override
    public void handleSuccess(String data) {
        MProgressDialog.dismiss();
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            if (json.optInt("err_no", -1) == 0) {
                BusLineRemindHistoryInfo info = BusLineRemindHistory.getSearchHistoryInstance().getRouteHisInfo(key);
                if (info != null) {
                    BusLineRemindHistory.getSearchHistoryInstance().addSearchHisInfo(key, info);
                }
                RouteMessage message = new RouteMessage();
                message.what = 1028;
                EventBus.getDefault().post(message);
            } else {
                MToast.show(context, "同步失败，请稍后重试");
            }
        } catch (JSONException e) {
            MToast.show(context, "同步失败，请稍后重试");
        }
    }

    @Override
    public void handleFailure(String response) {
        MProgressDialog.dismiss();
        MToast.show(context, "网络异常，请稍后重试");
    }
}
