/*
 * Handles alarm broadcasts. When an intent carries the violation action, it posts a notification
 * whose tap opens MapsActivity with a deep link to the violation input page. A null context, a
 * null intent, an empty action or any other action is ignored. createViolationIntent is public and
 * static, so the same launch intent can also be built outside this receiver.
 */
package com.baidu.baidumaps.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.platform.comapi.AppContextHolder;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null)
            return;

        if (TextUtils.isEmpty(intent.getAction()))
            return;

        if (AlarmConstants.VIOLATION_ACTION.equals(intent.getAction())) {
            // The notification uses the application context from AppContextHolder rather than the
            // context passed with the broadcast.
            Context appContext = AppContextHolder.getContext();
            // 显示通知栏图标
            showViolationNotification(1,
                                      appContext,
                                      "百度地图",
                                      "百度地图提醒您：去填写车辆信息，查询违章啦~");
        }
    }

    /**
     * 显示通知
     * 
     * @param id
     *            通知ID
     * @param context
     *            上下文
     * @param title
     *            消息标题
     * @param content
     *            消息内容
     */
    private void showViolationNotification(int id, Context context, String title,
            String content) {
        NotificationManager nManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = null;
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                AppContextHolder.getContext()).setSmallIcon(R.drawable.meizu_notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.app_icon))
                .setTicker(title).setWhen(System.currentTimeMillis())
                .setContentTitle(title).setContentText(content);
        // The tap action, auto-cancel flag and sound are set directly on the built Notification's
        // fields, after building, rather than through the builder.
        n = notificationBuilder.build();
        Intent intent = createViolationIntent();
        // The data URI carries the component name, target page and mode, on top of the explicit
        // MapsActivity target.
        intent.setData(Uri
                .parse("baidumap://map/component?comName=violation&target=violation_input_page&mode=NORMAL_MODE"));
        // A string resource id serves as the request code; with FLAG_UPDATE_CURRENT, a later call
        // with the same code and an equal intent reuses the existing pending intent and replaces
        // its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                com.baidu.mecp.R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        n.contentIntent = contentIntent;
        // FLAG_AUTO_CANCEL removes the notification once it is tapped; assigning DEFAULT_SOUND
        // replaces any other defaults with sound only.
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        n.defaults = Notification.DEFAULT_SOUND;
        // onReceive always passes id 1, so each new alarm replaces the previous violation
        // notification instead of adding another.
        nManager.notify(id, n);
    }
    
    /**
     * 创建启动百度地图的意图
     */
    public static Intent createViolationIntent() {
        Intent intent = new Intent(BaiduMapApplication.getInstance()
                .getBaseContext(), MapsActivity.class);
        intent.setAction("com.baidu.baidumaps.action.meizu_ENTRY");
        intent.addCategory("android.intent.category.DEFAULT");
        // NEW_TASK lets the activity start from a non-activity context, and CLEAR_TASK clears any
        // existing task before MapsActivity starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

}
