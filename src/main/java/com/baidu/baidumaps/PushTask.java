package com.baidu.baidumaps;

import android.content.Context;

import com.baidu.baidumaps.push.PushNotificationManager;
import com.baidu.baidumaps.push.PushSettings;
import com.baidu.mapframework.app.AppLifecycleManager;

/**
 * Push lifecycle: on startup a disabled push setting is passed on to the notification manager;
 * on exit the cloud push listener (registered by MapsActivity) is removed and the manager dropped.
 */
class PushTask extends AppLifecycleManager.LifecycleCallback {

    @Override
    public void onStartup() {
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        if (!PushSettings.getInstance(context).isPushEnabled()) {
            PushNotificationManager.getInstance(context).onPushDisabled();
        }
    }

    @Override
    public void onExit() {
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        PushSettings.getInstance(context).unregisterListener();
        PushNotificationManager.reset();
    }
}
