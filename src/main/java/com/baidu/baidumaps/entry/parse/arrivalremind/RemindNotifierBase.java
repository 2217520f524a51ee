/*
 * Base for notifiers that post a reminder notification, act on a reminder bundle through an
 * OpenApiController, and cancel the notification.
 */
package com.baidu.baidumaps.entry.parse.arrivalremind;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;

public abstract class RemindNotifierBase {
    
    protected NotificationManager notificationManager;

    public RemindNotifierBase(Context appContext) {
        // Looks up the notification service once; getSystemService may return null, which
        // ArrivalRemindNotifier checks before each use.
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 显示通知栏图标和音频
     */
    public abstract void showNotification(Bundle remindBundle);

    /**
     * @param remindBundle : 到站提醒的参数
     */
    public abstract void handleRemind(OpenApiController controller, Bundle remindBundle);
    
    /**
     * 取消通知栏图标或消息
     */
    public abstract void cancelNotification();

}
