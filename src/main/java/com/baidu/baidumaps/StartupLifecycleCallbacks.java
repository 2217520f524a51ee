/*
 * Ties location handling and startup logging to app lifecycle events. Foreground resumes the
 * location manager, exit uninitialises it, and background either pauses it or only turns off GPS,
 * depending on track recording and arrival reminders. startLocationAndLogs picks one of two paths:
 * push-related work or a delayed stop of a location service. It then starts location and adds
 * control logs for a missing network or disabled push. Both scheduled jobs go through
 * TaskScheduler with the same delay.
 */
package com.baidu.baidumaps;

import android.content.Context;
import android.content.Intent;

import com.baidu.baidumaps.common.app.startup.ScheduledTask;
import com.baidu.baidumaps.common.app.startup.TaskScheduler;
import com.baidu.baidumaps.push.PushNotificationManager;
import com.baidu.baidumaps.push.PushSettings;
import com.baidu.baidumaps.route.util.ArrivalRemindManager;
import com.baidu.baidumaps.track.service.TrackRecordState;
import com.baidu.mapframework.app.AppLifecycleCallbacks;
import com.baidu.mapframework.common.network.state.NetworkUtils;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;

import java.util.concurrent.TimeUnit;

class StartupLifecycleCallbacks extends AppLifecycleCallbacks.Adapter {

    /**
     * Delay in seconds shared by both jobs this class hands to TaskScheduler.
     */
    private static final int STARTUP_DELAY_SECONDS = 3;

    @Override
    public void onStartup() {
    }

    void startLocationAndLogs() {
        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        // The push branch needs both a connected network and enabled push; for example, connected
        // with push off takes the delayed service stop.
        if (NetworkUtils.isNetworkConnected(context) && PushSettings.getInstance(context).isPushEnabled()) {
            initFavoriteSync();
            doNothing();
        } else { //没网或者没开推送功能才去关闭定位服务
            stopLocationService();
        }
        // The service stop is only scheduled, so startLoc runs before that stop takes effect
        // STARTUP_DELAY_SECONDS later.
        LocationManager.getInstance().startLoc();
        // Each log is added independently, so with no network and push off both entries are
        // recorded.
        if (!NetworkUtils.isNetworkConnected(context)) {
            ControlLogStatistics.getInstance().addLog("Cstm.log");
        }
        if (!PushSettings.getInstance(context).isPushEnabled()) {
            ControlLogStatistics.getInstance().addLog("unopen.push.log");
        }
    }

    @Override
    public void onForeground() {
        LocationManager.getInstance().onResume();
    }

    @Override
    public void onBackground() {
        // While a track is recording nothing changes on going to background, so location keeps
        // running as it was.
        if (!TrackRecordState.getInstance().isRecording()) {
            if (!ArrivalRemindManager.getInstance().isRemindActive()) {
                //禁用定位服务
                LocationManager.getInstance().onPause();
            } else {
                // An active arrival reminder keeps location running with GPS turned off, instead
                // of pausing it fully.
                LocationManager.getInstance().enableGPS(false);
            }
        }
    }

    @Override
    public void onExit() {
        LocationManager.getInstance().unInit();
    }

    /**
     * 延时3s关闭定位服务
     */
    private void stopLocationService() {
        TaskScheduler.getInstance().schedule(new ScheduledTask() {
            @Override
            public void onExecute(Object... args) {
                Context context = BaiduMapApplication.getInstance().getApplicationContext();
                // The service is targeted by its class through an explicit Intent, so only that
                // one service is stopped.
                Intent mIntent = new Intent(context, com.baidu.location.f_2.class);
                context.stopService(mIntent);
            }
        }, STARTUP_DELAY_SECONDS, TimeUnit.SECONDS);
    }


    private void doNothing() {
    }

    private void initFavoriteSync() {
        // Only the check is delayed; the push-enabled handling below runs at once on the calling
        // thread.
        final Context context = BaiduMapApplication.getInstance().getApplicationContext();

        //延时3s在子线程执行
        TaskScheduler.getInstance().schedule(new ScheduledTask() {
            @Override
            public void onExecute(Object... args) {
                PushNotificationManager.checkMeizuVersion(context);
            }
        }, STARTUP_DELAY_SECONDS, TimeUnit.SECONDS);

        // Push settings are read again here, against whatever they are at this moment.
        if (PushSettings.getInstance(context).isPushEnabled()) {
            PushNotificationManager.getInstance(context).onPushEnabled();
        }
    }
}
