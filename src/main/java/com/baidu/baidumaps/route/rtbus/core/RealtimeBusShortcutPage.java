/*
 * Helpers for the realtime-bus page: it adds a home-screen shortcut, runs a 30-second timer that
 * posts route message 1052, and asks RealtimeBusConfig whether the current city supports realtime
 * bus. startTimer and stopTimer share TIMER_TAG, so stopping cancels the timer that starting
 * created.
 */
package com.baidu.baidumaps.route.rtbus.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.PeriodicReminder;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.route.RouteMessage;
import com.baidu.baidumaps.route.detail.RouteDetailBaseController;
import com.baidu.baidumaps.route.tools.MapTimerManager;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

public class RealtimeBusShortcutPage extends RouteDetailBaseController {

    /**
     * Key under which MapTimerManager tracks this page's timer.
     */
    private static String TIMER_TAG = "TAG_RIGHT_TIMER";

    // 30 seconds
    private static int REFRESH_INTERVAL_MS = 30 * 1000;

    /**
     * Broadcasts the launcher INSTALL_SHORTCUT intent with "duplicate" set to false. It names the
     * shortcut "实时公交" and launches the app through an EntryUtils intent for "shortcut_rtbus" with
     * an empty bundle. The success toast appears before the broadcast whether or not the launcher
     * accepts it.
     */
    public void addShortcut() {
        Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
        Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutintent.putExtra("duplicate", false);

        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "实时公交");

        Parcelable icon = Intent.ShortcutIconResource.fromContext
                (activity.getApplicationContext(), R.drawable.rtbus_shortcut);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

        Bundle bundle = new Bundle();
        Intent launchIntent = EntryUtils.createIntent("shortcut_rtbus", EntryUtils.EntryMode.NORMAL_MODE, bundle);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);

        Toast.makeText(activity, "成功发送到桌面", Toast.LENGTH_LONG).show();
        activity.sendBroadcast(shortcutintent);
    }


    /**
     * Each reminder, every REFRESH_INTERVAL_MS, posts route message 1052.
     */
    public void startTimer() {
        MapTimerManager.getInstance().startTimer(TIMER_TAG, REFRESH_INTERVAL_MS,
                new PeriodicReminder.ReminderCallback() {
                    @Override
                    public void onRemind(Context context) {
                        RouteMessage.post2(1052);
                    }
                });
    }

    public void stopTimer() {
        MapTimerManager.getInstance().cancelTimer(TIMER_TAG);
    }

    /**
     * Uses the current city id, so the answer follows whatever payload RealtimeBusConfig saved
     * last.
     */
    public boolean isRealtimeBusAvailable() {
        int city = RouteSearchUtils2.getCurrentCityId();
        return RealtimeBusConfig.getInstance().isCitySupported(city);
    }

}
