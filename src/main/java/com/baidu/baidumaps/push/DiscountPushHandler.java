/*
 * Turns a POI push message into a system notification and handles a tap request for it.
 * parseMessage fills a PoiPushMessage from the raw content. showMessage builds the notification
 * and attaches buildIntent's intent, which is the app entry intent carrying the fields toBundle
 * copies from the message. handleRequest takes such a bundle, records click statistics, hands it
 * to handleWithPrompt from the base class and then logs arrival.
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
 * 优惠消息处理类
 */
public class DiscountPushHandler extends BasePushHandler {

    /**
     * 构造函数
     */
    public DiscountPushHandler(Context context) {
        super(context);
    }

    @Override
    public void showMessage(PushMessage rawMessage) {
        // Null and any type other than PoiPushMessage are ignored, because every field used below
        // is read from a PoiPushMessage.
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
        // The request code equals the notification id; if a PendingIntent with this code and an
        // equal intent still exists, FLAG_UPDATE_CURRENT replaces its extras with the new bundle,
        // so a tap opens the newest message.
        PendingIntent pintent = PendingIntent
                .getActivity(mContext, R.layout.discount_notification, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pintent;
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (!TextUtils.isEmpty(message.sound)) {
            // Only "default" turns on the system default sound; any other non-empty value adds no
            // sound here.
            if ("default".equals(message.sound)) {
                notification.defaults = Notification.DEFAULT_SOUND;
            }
        }

        // The id is fixed, so notify replaces a notification already shown under it instead of
        // adding a second one.
        int notificationId = getNotificationId();
        nm.notify(notificationId, notification);
    }

    @Override
    public void handleRequest(Bundle data, OpenApiController controller) {
        StatisticsManager.getInstance().addLog("favoumsgclick");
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
        // Callers must pass a PoiPushMessage with a non-null channel; otherwise the cast or
        // channel.toString() throws.
        PoiPushMessage message = (PoiPushMessage) rawMessage;
        Bundle dataBundle = new Bundle();

        // 消息类型
        dataBundle.putString("push_type", getClassName());

        // 消息来源
        dataBundle.putString("push_channel", rawMessage.channel.toString());

        // 消息接到的时间戳
        long timestamp = System.currentTimeMillis();
        // Taken when the bundle is built, which in showMessage is the moment the notification is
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
        // Also used as the PendingIntent request code in showMessage; GrouponPushHandler and
        // NearbySearchPushHandler return the same id, so their notifications replace one another.
        return R.layout.discount_notification;// 客户端写死
    }

    @Override
    protected String getUsageTag() {
        return "premium_notification_used";
    }

}
