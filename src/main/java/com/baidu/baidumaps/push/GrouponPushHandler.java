/*
 * Turns a group-buying POI push message into a system notification and handles a tap request for
 * it. parseMessage fills a PoiPushMessage; showMessage builds the notification with buildIntent's
 * intent, the app entry intent carrying the fields toBundle copies from the message. handleRequest
 * takes such a bundle, records the click under its own statistics tag, passes it to
 * handleWithPrompt from the base class and logs arrival afterwards.
 */
package com.baidu.baidumaps.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.push2.PoiPushMessage;
import com.baidu.baidumaps.push2.PushMessage;
import com.baidu.platform.comapi.stats.StatisticsManager;

/**
 * 团购推送消息处理类
 */
public class GrouponPushHandler extends BasePushHandler {

    /**
     * 构造函数
     */
    public GrouponPushHandler(Context context) {
        super(context);
    }

    @Override
    public void showMessage(PushMessage rawMessage) {

        // Null and non-PoiPushMessage input are dropped, since the fields below exist only on
        // PoiPushMessage.
        if (rawMessage == null || !(rawMessage instanceof PoiPushMessage)) {
            return;
        }

        PoiPushMessage message = (PoiPushMessage) rawMessage;

        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.meizu_notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_icon))
                .setTicker(message.alert)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(message.alert)
                .setContentText(message.source);
        Notification notification = builder.build();

        Intent intent = buildIntent(message);
        if (intent == null) {
            return;
        }
        // Request code and notification id are the same value; with FLAG_UPDATE_CURRENT a
        // still-live PendingIntent with an equal intent keeps its identity but takes the new
        // bundle as extras, so a tap carries the latest message.
        PendingIntent pintent = PendingIntent
                .getActivity(mContext, R.layout.discount_notification, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pintent;
        // The notification disappears after the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (!TextUtils.isEmpty(message.sound)) {
            // Only the exact value "default" enables the system sound; other non-empty values add
            // none.
            if ("default".equals(message.sound)) {
                notification.defaults = Notification.DEFAULT_SOUND;
            }
        }

        int notificationId = getNotificationId();
        // Because the id never changes, a new message replaces the notification already shown
        // rather than stacking.
        nm.notify(notificationId, notification);
    }

    @Override
    public void handleRequest(Bundle data, OpenApiController controller) {
        StatisticsManager.getInstance().addLog("grouponmsgclick");
        logClick(data);
        handleWithPrompt(data, controller);
        logArrive(data);
    }

    @Override
    public PushMessage parseMessage(String content, PushMessage.PushChannel channel) {
        PoiPushMessage message = new PoiPushMessage();
        message.parse(content, channel);
        return message;
    }

    @Override
    protected Intent buildIntent(PushMessage rawMessage) {
        Intent intent = EntryUtils.getEntryIntent();
        Bundle data = toBundle(rawMessage);
        intent.putExtras(data);
        return intent;
    }

    @Override
    public Bundle toBundle(PushMessage rawMessage) {
        // The argument must be a PoiPushMessage whose channel is not null, or the cast or
        // toString() throws.
        PoiPushMessage message = (PoiPushMessage) rawMessage;
        Bundle dataBundle = new Bundle();

        // 消息类型
        dataBundle.putString("push_type", getClassName());

        // 消息来源
        dataBundle.putString("push_channel", rawMessage.channel.toString());

        // 消息接到的时间戳
        long timestamp = System.currentTimeMillis();
        // Recorded at bundle creation, which for showMessage means the time the notification is
        // posted.
        dataBundle.putLong("timestamp", timestamp);

        // 地点的x坐标
        dataBundle.putInt("x", message.pointX);

        // 地点的y坐标
        dataBundle.putInt("y", message.pointY);

        // 地点名
        dataBundle.putString("wd", message.word);

        // 半径
        dataBundle.putInt("r", message.radius);

        // 附加字段
        dataBundle.putString("s", message.source);

        // poi类型
        dataBundle.putString("pt", message.pointType);

        // 服务端传回的 msg_info
        dataBundle.putString("mi", message.msgInfo);

        // 消息id
        dataBundle.putString("mid", message.messageId);

        return dataBundle;
    }

    @Override
    protected int getNotificationId() {
        // Shared with DiscountPushHandler and NearbySearchPushHandler, so a notification from any
        // of them replaces one from the others; showMessage reuses it as the request code.
        return R.layout.discount_notification;// 客户端写死
    }

    @Override
    protected String getUsageTag() {
        return "premium_notification_used";
    }
}
