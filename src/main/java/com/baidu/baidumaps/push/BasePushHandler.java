/*
 * Defines the shared contract and helpers for push handlers. A subclass turns a JSON payload into
 * a PushMessage, posts it as a notification or starts it through dispatchPush, and later handles
 * the click bundle through an OpenApiController. showMessage and dispatchPush both depend on
 * buildIntent and toBundle to pack the mi, mid and push_channel keys into Intent extras.
 * handleRequest reads those same keys back through logClick and logArrive. saveTimestamp keeps one
 * long per usage tag in the map_pref preferences, so handlers that return the same tag share one
 * stored value.
 */
package com.baidu.baidumaps.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.PoiSearchParser;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.push2.PushMessage;
import com.baidu.baidumaps.push2.PushMessage.PushChannel;
import com.baidu.baidumaps.ugc.usercenter.goout.MessageCenter;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.stats.StatisticsManager;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePushHandler {
    /**
     * Bundle keys written by subclass toBundle methods and read by the logging helpers. mi is
     * reported as msgid on click, and mid is marked read on arrival.
     */
    public static final String MI_KEY = "mi";

    public static final String MID_KEY = "mid";

    public static final String CITY_KEY = "city";

    public static final String LOC_KEY = "loc";

    public static final String PUSH_CHANNEL_KEY = "push_channel";

    /**
     * Context for system services, preferences and activity starts. dispatchPush checks it for
     * null, but cancelNotification and handleWithPrompt need it non-null.
     */
    protected Context mContext;

    protected BasePushHandler(Context context) {
        mContext = context;
    }

    /**
     * 显示推送消息
     */
    public abstract void showMessage(PushMessage message);

    /**
     * 处理调起
     */
    public abstract void handleRequest(Bundle bundle, OpenApiController controller);

    /**
     * 解析消息，返回相应的消息对象
     */
    public abstract PushMessage parseMessage(String strJson, PushChannel channel);

    /**
     * 取消通知
     */
    public void cancelNotification() {
        // Cancels only the id this handler returns from getNotificationId. A handler whose id is
        // made per instance can therefore only cancel what that same instance posted.
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(
                        Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(getNotificationId());
    }

    /**
     * 生成Intent，供通知调起使用
     */
    protected abstract Intent buildIntent(PushMessage message);

    /**
     * 将消息对象抽象成bundle
     */
    public Bundle toBundle(PushMessage message) {
        // The default yields no bundle. Subclasses whose buildIntent packs the message into extras
        // override this.
        return null;
    }

    /**
     * 获取通知id
     */
    protected abstract int getNotificationId();

    /**
     * 获取推送类型
     */
    public String getClassName() {
        return this.getClass().getName();
    }

    public void dispatchPush(PushMessage message) {
        if (message == null) {
            return;
        }
        // Nothing starts unless buildIntent returns an intent and some activity resolves it; an
        // unmatched intent is dropped without error.
        Intent intent = buildIntent(message);
        if (mContext != null && intent != null) {
            PackageManager pm = mContext.getPackageManager();
            if (intent.resolveActivity(pm) != null) {
                // setFlags replaces any flags buildIntent set, leaving only NEW_TASK, which
                // Android requires when starting an activity from a non-Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }

    }

    /**
     * 保存推送信息的时间戳
     * 
     * @return 时间戳与上次不同并已保存时返回true
     */
    public boolean saveTimestamp(Context context, long timestamp) {
        // Returns true only when the timestamp differs from the stored one and is not -1. Because
        // -1 is also the default when nothing is stored, the first real timestamp is always saved.
        // Example: with 100 stored, passing 100 returns false, and passing 200 stores 200 and
        // returns true.
        boolean ret = false;
        SharedPreferences sp = context.getSharedPreferences("map_pref", 0);
        long oldTimestamp = sp.getLong(getUsageTag(), -1);
        if (oldTimestamp != timestamp && timestamp != -1) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(getUsageTag(), timestamp);
            // commit writes synchronously, so a call made right afterwards already sees the new
            // value.
            editor.commit();
            ret = true;
        }
        return ret;
    }

    /**
     * 获取推送消息的标识，用于检查是否使用过
     */
    protected abstract String getUsageTag();

    /**
     * Logs an imsgclick event carrying mi as msgid, plus the channel as type when that key is
     * present. Does nothing for a null bundle or an empty mi.
     */
    protected void logClick(Bundle bundle) {
        if (bundle != null) {
            String imsgid = bundle.getString(MI_KEY);
            if (!TextUtils.isEmpty(imsgid)) {
                // 打点 imsgclick
                StatisticsManager.getInstance().addParam("msgid", imsgid);
                if (bundle.containsKey(PUSH_CHANNEL_KEY)) {
                    StatisticsManager.getInstance().addParam("type", bundle.getString(PUSH_CHANNEL_KEY));
                }
                StatisticsManager.getInstance().logEvent("imsgclick");
            }
        }
    }

    protected void logArrive(Bundle bundle) {
        if (bundle != null) {
            // mid may be null if the bundle lacks the key; that value is passed to markAsRead as
            // is.
            String mid = bundle.getString(MID_KEY);
            MessageCenter.getInstance().markAsRead(mid);
        }
    }

    protected String appendParams(String url) {
        String finalURL = "";
        if (TextUtils.isEmpty(url)) {
            return finalURL;
        }
        Map<String, String> parsedParams = EntryUtils.parseParams(url);
        StringBuilder builder = new StringBuilder();
        builder.append(url);
        if (parsedParams.isEmpty()) {
            builder.append("?");
        } else {
            builder.append("&");
        }
        if (!parsedParams.containsKey(CITY_KEY)) {
            builder.append(CITY_KEY).append("=");
            builder.append(GlobalConfig.getInstance().getLastLocationCityCode());
            builder.append("&");
        }
        if (!parsedParams.containsKey(LOC_KEY)) {
            // loc is added only when the location is valid and getCurLocation returns data;
            // otherwise it is left out without a placeholder.
            if (LocationManager.getInstance().isLocationValid()) {
                LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
                if (locData != null) {
                    builder.append(LOC_KEY).append("=");
                    // The int casts truncate both coordinates toward zero.
                    builder.append((int) locData.longitude).append(",");
                    builder.append((int) locData.latitude).append("&");
                }
            }
        }
        finalURL = builder.toString();
        return finalURL;
    }

    protected void handleWithPrompt(Bundle bundle, final OpenApiController controller) {
        // Missing x, y and r default to 0; wd and pt may be null.
        final int ptX = bundle.getInt("x", 0);
        final int ptY = bundle.getInt("y", 0);
        final int radius = bundle.getInt("r", 0);
        final String keyword = bundle.getString("wd");
        final String pt = bundle.getString("pt");

        // On the first push a notice dialog appears one second later on the main looper, so it is
        // built on the UI thread whatever thread calls this. Confirming clears the first-push flag
        // and searches. Cancelling loads the empty URL and leaves the flag set, so the notice
        // comes back on the next push.
        if (PushSettings.getInstance(mContext).isFirstPush()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    new BMAlertDialog.Builder(mContext).setTitle("提示")
                            .setMessage("百度地图为您提供周边优惠团购提醒服务，您可以在设置中关闭。")
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    controller.loadUrl("");
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PushSettings.getInstance(mContext).setFirstPush(false);
                                    searchAround(ptX, ptY, keyword, radius, pt, controller);
                                }
                            }).
                            show();
                }
            }, 1000);
        } else {
            searchAround(ptX, ptY, keyword, radius, pt, controller);
        }
    }

    /**
     * Builds a bound of the given radius around (ptX, ptY) and runs a keyword POI search in normal
     * map mode, tagged from=push. pt is forwarded only when it is non-null.
     */
    protected void searchAround(int ptX, int ptY, String keyword, int radius, String pt,
            OpenApiController controller) {
        MapBound mapBound = EntryUtils.buildMapBound(new Point(ptX, ptY), radius);
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("from", "push");
        if (pt != null) {
            params.put("pt", pt);
        }
        // The search runs only while the entry controller has not finished.
        if (!controller.isFinished()) {
            PoiSearchParser pp = new PoiSearchParser(controller, EntryUtils.EntryMode.NORMAL_MAP_MODE);
            pp.setSearchBound(mapBound);
            pp.setCenterPoint(new Point(ptX, ptY));
            pp.setSearchRadius(radius);
            pp.setExtraParams(params);
            pp.searchByKeyword(keyword);
        }
    }
}
