/*
 * Default handler for ext-style pushes whose type is unknown, and the base of ShortPushHandler.
 * parseMessage builds an ExtPushMessage. showMessage posts a notification whose click intent
 * carries the toBundle extras, including the message label as url. handleRequest routes that url
 * to the map open-API handler, the web shell page or the default entry. Each instance takes its
 * notification id from its creation time, while the static lastNotifyTime is shared by all
 * instances to throttle sound.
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
import android.webkit.URLUtil;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.LocationWaiter;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.baidumaps.push2.ExtPushMessage;
import com.baidu.baidumaps.push2.PushMessage;
import com.baidu.baidumaps.push2.PushMessage.PushChannel;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.platform.comapi.util.LogUtil2;

public class UndefinedPushHandler extends BasePushHandler {
    /**
     * Lower 32 bits of the creation time in milliseconds; the value is used both as the
     * notification id and as the PendingIntent request code.
     */
    protected int notificationId;

    /**
     * Static, so notifications from different instances are throttled against each other.
     */
    private static long lastNotifyTime = 0;

    public UndefinedPushHandler(Context context) {
        super(context);
        notificationId = (int)System.currentTimeMillis();
    }

    @Override
    public void showMessage(PushMessage message) {
        // Only an ExtPushMessage with a non-empty alert is shown; anything else is dropped
        // silently.
        if (message == null || !(message instanceof ExtPushMessage)) {
            return;
        }

        ExtPushMessage urlMessage = (ExtPushMessage) message;
        if (TextUtils.isEmpty(urlMessage.alert)) {
            return;
        }
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(
                        Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        // The alert serves as both ticker and title, and auto-cancel removes the notification when
        // it is tapped.
        builder.setSmallIcon(R.drawable.meizu_notification_icon)
                .setLargeIcon(
                        BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_icon))
                .setTicker(urlMessage.alert)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(urlMessage.alert)
                .setContentText(urlMessage.content)
                .setAutoCancel(true)
                .setOngoing(false);

       
        Intent intent = buildIntent(urlMessage);
        if (intent != null) {
            PendingIntent pintent = null;

            if (pintent == null) {
                // FLAG_UPDATE_CURRENT with this instance's request code makes the new extras
                // replace those of any existing PendingIntent with the same code.
                pintent = PendingIntent.getActivity(mContext, getNotificationId(), intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
            }

            builder.setContentIntent(pintent);
            // 两次通知间隔小于1秒时不响铃
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastNotifyTime > 1000 && !TextUtils.isEmpty(urlMessage.sound)
                    && "default".equals(urlMessage.sound)) {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }
            // The time is recorded even when no sound plays, so each gap is measured from the
            // previous notification. Example: starting from 0, notifications at 5000, 5500 and
            // 6000 ms ring only at 5000, because each later gap is 500 ms. Sound also requires
            // sound to equal exactly default.
            lastNotifyTime = currentTime;
            try {
                // Exceptions from notify are logged and swallowed.
                mNotificationManager.notify(getNotificationId(), builder.build());
            } catch (Exception e) {
                LogUtil2.logException("UndefinedMessageUtil", "", e);
            }
        }
    }

    @Override
    public void handleRequest(Bundle bundle, final OpenApiController controller) {
        logClick(bundle);
        if (null != bundle && bundle.containsKey("url")) {
            final String url = bundle.getString("url");
            if (null != url && (url.startsWith("bdapp://map/") || url.startsWith("baidumap://map/"))) {
                // 地图调起链接交给OpenApiUrlHandler处理
                OpenApiUrlHandler openApiParser = new OpenApiUrlHandler(controller);
                openApiParser.handleUrl(url);
                logArrive(bundle);
            } else if (!URLUtil.isValidUrl(url)) {
                controller.loadUrl("");
                logArrive(bundle);
            } else {
                LocationWaiter helper = new LocationWaiter();
                helper.waitForLocation(new LocationWaiter.Callback() {

                    @Override
                    public void run() {
                        openWebPage(controller, appendParams(url));
                    }
                });
                logArrive(bundle);
            }
        } else {
            controller.loadUrl("");
            logArrive(bundle);
        }
    }

    private void openWebPage(OpenApiController controller, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);
        // Flag bits passed to the web shell page; only the value 8 is set.
        int flag = 0;
        flag |= 8;
        bundle.putInt("webshell_flag_key", flag);

        PageHandler pageRedirector = new PageHandler(controller, EntryUtils.EntryMode.NORMAL_MAP_MODE);
        pageRedirector.openPage(WebShellPage.class, bundle);

    }

    @Override
    public PushMessage parseMessage(String strJson, PushChannel channel) {
        ExtPushMessage urlMessage = new ExtPushMessage();
        urlMessage.parse(strJson, channel);
        return urlMessage;
    }

    @Override
    protected Intent buildIntent(PushMessage message) {
        // The extras come from toBundle, and handleRequest reads them back on click.
        Intent intent = EntryUtils.createIntent();
        Bundle bundle = toBundle(message);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public Bundle toBundle(PushMessage message) {
        // The cast requires message to be an ExtPushMessage. The timestamp is the time the bundle
        // is built. url is set only for a non-empty label, so without one, handleRequest takes its
        // default-entry branch.
        ExtPushMessage urlMessage = (ExtPushMessage) message;
        Bundle bundle = new Bundle();
        bundle.putString("push_type", getClassName());
        long time = System.currentTimeMillis();
        bundle.putString("push_channel", message.channel.toString());
        bundle.putLong("timestamp", time);
        bundle.putString("mi", urlMessage.msgInfo);
        bundle.putString("mid", urlMessage.messageId);
        if (!TextUtils.isEmpty(urlMessage.label)) {
            bundle.putString("url", urlMessage.label);
        }
        return bundle;
    }

    @Override
    protected int getNotificationId() {
        return notificationId;
    }

    @Override
    protected String getUsageTag() {
        // Same tag as ViewPushHandler, so both share one saved value in saveTimestamp.
        return "undefined_notification_used";
    }
}
