/*
 * Routes raw push payloads to handlers and reports message state. parsePushType reads the type
 * field t, from the top level for most channels and from the ext object for TRANSFER.
 * createHandler maps that type to a BasePushHandler subclass, with UndefinedPushHandler as the
 * fallback. reportArrive sends an arrival statistic whose response is ignored. updateMsgState
 * refreshes the app badge and tells the caller whether to pull messages now.
 */
package com.baidu.baidumaps.push;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;
import com.baidu.baidumaps.common.util.BadgeManager;
import com.baidu.baidumaps.push2.PushMessage.PushChannel;
import com.baidu.baidumaps.ugc.usercenter.goout.BarrageManager;
import com.baidu.baidumaps.ugc.usercenter.goout.MessageCenter;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 推送消息中转
 */
public class PushUtils {

    private static final String TAG = PushUtils.class.getSimpleName();

    /**
     * 解析得到消息类型
     */
    public static String parsePushType(String strJson, PushChannel channel) {
        // Channels are compared by their string form. Any JSON error or missing field is logged
        // and yields null, and createHandler maps null to UndefinedPushHandler.
        String pushType = null;
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(strJson);
            if (!PushChannel.TRANSFER.toString().equals(channel.toString())) {
                pushType = jsonObj.getString("t");
            } else {
                pushType = jsonObj.getJSONObject("ext").getString("t");
            }
        } catch (Exception e) {
            LogUtil2.error(TAG, e.getMessage());
        }
        return pushType;
    }

    /**
     * 工厂方法，根据推送消息中的类型，产生处理推送的对象
     */
    public static BasePushHandler createHandler(Context context, String pushType) {
        // Each known type string gets its own handler. A null or unknown type gets
        // UndefinedPushHandler, so this method never returns null.
        BasePushHandler util = null;
        if ("discount".equals(pushType)) {
            util = new DiscountPushHandler(context);
        } else if ("bd2".equals(pushType)) {
            util = new NearbySearchPushHandler(context);
        } else if ("groupon".equals(pushType)) {
            util = new GrouponPushHandler(context);
        } else if ("lyr".equals(pushType)) {
            util = new LayerPushHandler(context);
        } else if("view".equals(pushType)){
            util = new ViewPushHandler(context);
        } else if("download".equals(pushType)){
            util = new UrlPushHandler(context);
        }else if("short".equals(pushType)){
            util = new ShortPushHandler(context);
        } else {
            util = new UndefinedPushHandler(context);
        }
        return util;
    }

    /**
     * Callback with empty success and failure bodies: the report outcome is neither checked nor
     * retried.
     */
    private static class ReportArriveCallback extends TextHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                Throwable throwable) {

        }
    }

    public static void reportArrive(String mi, String mid) {
        // Skips the report when mid is empty, though mi may still be empty or null. The URL is the
        // server base plus /mon? with encoded type, mid and mi parameters.
        if (TextUtils.isEmpty(mid)) {
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        String url = Uri.parse(com.baidu.platform.comapi.newsearch.DefaultUrlProvider.serverBase() + "/mon?").buildUpon()
                .appendQueryParameter("type", "msg_arrive_stats")
                .appendQueryParameter("mid", mid)
                .appendQueryParameter("mi", mi).build().toString();
        // The phone info string is appended after build, so it is added raw and without encoding.
        url += SysOSAPIv2.getInstance().getPhoneInfoUrl();
        // Requests time out after 3000 ms.
        client.setTimeout(3000);
        client.get(url, new ReportArriveCallback());
    }
    
    /**
     * 根据msgCount去更新latestMsgTime
     * retun true:表示从后台进入前台，直接拉取消息
     * retrun false:不主动拉取消息
     */
    public static boolean updateMsgState(int msgCount , Context context){
        // A zero count changes nothing and returns false. Otherwise the badge is set to one more
        // than the barrage total. In the background the message update time is reset to -1 and the
        // method returns false; in the foreground it returns true.
        boolean isPullMsg = false;
        if (msgCount != 0) {

            /**
             * 设置角标数目
             */
            BadgeManager.getInstance().setBadgeCount(context,
                    BarrageManager.getInstance().getTotalCount() + 1);

            if (MessageCenter.getInstance().isBackground()) {
                GlobalConfig.getInstance().setMsgUpdateTime(-1);
            } else {
                isPullMsg = true;
            }
        }
        return isPullMsg;
    }
}
