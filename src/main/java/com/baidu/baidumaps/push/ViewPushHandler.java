/*
 * Handles view-type pushes, whose payload parses as a plain PushMessage rather than an
 * ExtPushMessage. The notification uses a fixed id, so a newer view push replaces the previous
 * one. toBundle carries only the logging keys and no url.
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
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.push2.PushMessage;
import com.baidu.baidumaps.push2.PushMessage.PushChannel;

/**
 * Shows a notification only. A click logs the click and the arrival and opens the map page.
 */
public class ViewPushHandler extends BasePushHandler {

    /**
     * Protected, so code outside this package and its subclasses obtains it through
     * PushUtils.createHandler.
     */
    protected ViewPushHandler(Context context) {
        super(context);
    }

    @Override
    public void showMessage(PushMessage message) {
        // Only null and an empty alert are rejected, so any PushMessage type is accepted, unlike
        // in UndefinedPushHandler.
        if (message == null || TextUtils.isEmpty(message.alert)) {
            return;
        }

        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(
                Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setSmallIcon(R.drawable.meizu_notification_icon)
                .setLargeIcon(
                        BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_icon))
                .setTicker(message.alert)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(message.alert)
                .setContentText(message.content);

        // The notification is built before the intent; contentIntent, flags and defaults are then
        // set on its fields directly instead of through the builder.
        Notification notification = builder.build();
        Intent intent = buildIntent(message);
        if (intent != null) {
            // 设置通知栏的 conetentIntent
            PendingIntent pIntent = PendingIntent.getActivity(mContext, getNotificationId(),
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentIntent = pIntent;
            // 点击通知栏消失
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // 默认声音
            if (!TextUtils.isEmpty(message.sound) && "default".equals(message.sound)) {
                // This assignment replaces any other defaults with DEFAULT_SOUND, and there is no
                // one-second throttle here.
                notification.defaults = Notification.DEFAULT_SOUND;
            }
            mNotificationManager.notify(getNotificationId(), notification);
        }
    }

    @Override
    public void handleRequest(Bundle bundle, OpenApiController controller) {
        logClick(bundle);
        controller.loadUrl("");
        logArrive(bundle);
    }

    @Override
    public PushMessage parseMessage(String strJson, PushChannel channel) {
        PushMessage urlMessage = new PushMessage();
        urlMessage.parse(strJson, channel);
        return urlMessage;
    }

    @Override
    protected Intent buildIntent(PushMessage message) {
        // A plain Intent with no component or action, used only to carry the extras.
        Intent intent = new Intent();
        Bundle bundle = toBundle(message);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public Bundle toBundle(PushMessage message) {
        Bundle bundle = new Bundle();
        bundle.putString("push_type", getClassName());
        bundle.putLong("timestamp", System.currentTimeMillis());
        bundle.putString("mi", message.msgInfo);
        bundle.putString("mid", message.messageId);
        bundle.putString("push_channel", message.channel.toString());
        return bundle;
    }

    @Override
    protected int getNotificationId() {
        // A layout resource id serves as a constant notification id and request code, so each view
        // push replaces the previous notification and its PendingIntent extras.
        return R.layout.undefined_push_notification;
    }

    @Override
    protected String getUsageTag() {
        return "undefined_notification_used";
    }
}
