/*
 * Shows a notification for a push message that carries a web address and opens that address when
 * tapped. parseMessage fills an ExtPushMessage; showMessage posts only if the alert is present and
 * the label is a valid URL, using buildIntent's ACTION_VIEW intent for that label. The tap goes to
 * whichever app handles the URL with no bundle attached, and handleRequest takes no action.
 */
package com.baidu.baidumaps.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.push2.ExtPushMessage;
import com.baidu.baidumaps.push2.PushMessage;

/**
 * 其他推送消息处理类
 */
public class UrlPushHandler extends BasePushHandler {

    /**
     * 构造函数
     */
    public UrlPushHandler(Context context) {
        super(context);
    }


    @Override
    public void showMessage(PushMessage rawMessage) {
        if (rawMessage == null || !(rawMessage instanceof ExtPushMessage)) {
            return;
        }
        ExtPushMessage message = (ExtPushMessage) rawMessage;

        // An empty alert, an empty label, or a label isValidUrl rejects, such as plain "abc", ends
        // here without any notification.
        if (TextUtils.isEmpty(message.alert) || TextUtils.isEmpty(message.label)
                || !URLUtil.isValidUrl(message.label)) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.meizu_notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_icon))
                .setTicker(message.alert)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(message.alert)
                .setContentText(message.content);
        Notification notification = builder.build();

        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = buildIntent(message);
        if (intent == null) {
            return;
        }

        // The request code matches the fixed id shared with LayerPushHandler; because the intent's
        // data is the URL, intents for different URLs do not compare equal and get separate
        // PendingIntents.
        PendingIntent pintent = PendingIntent.getActivity(mContext, R.layout.undefined_push_notification, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pintent;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // 设置声音提示
        if (!TextUtils.isEmpty(message.sound)) {
            // Only "default" enables the system sound.
            if ("default".equals(message.sound)) {
                notification.defaults = Notification.DEFAULT_SOUND;
            }
        }

        int notificationId = getNotificationId();
        // The fixed id means a newer notification replaces the one already shown.
        nm.notify(notificationId, notification);
    }

    @Override
    public void handleRequest(Bundle data, OpenApiController controller) {
        // do nothing
    }

    @Override
    public PushMessage parseMessage(String content, PushMessage.PushChannel channel) {
        ExtPushMessage message = new ExtPushMessage();
        message.parse(content, channel);
        return message;
    }

    @Override
    protected Intent buildIntent(PushMessage rawMessage) {
        ExtPushMessage message = (ExtPushMessage) rawMessage;
        Intent intent = null;
        // This repeats showMessage's check, so called on its own buildIntent returns null for a
        // missing or invalid label; the cast above requires an ExtPushMessage.
        if (!TextUtils.isEmpty(message.label) && URLUtil.isValidUrl(message.label)) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(message.label));
        }
        return intent;
    }

    @Override
    protected int getNotificationId() {
        return R.layout.undefined_push_notification;// 客户端写死
    }

    @Override
    protected String getUsageTag() {
        return "undefined_notification_used";
    }
}
