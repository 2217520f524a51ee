/*
 * Builds, posts and removes the notifications of the track-recording feature, and keeps a stored
 * set of city names that a track-history query has confirmed. Each notification opens
 * MapsActivity, and the extra "track_notification_invoke_which_page" (a code from 1000 to 1005)
 * tells it which page to show; the ids 20000 to 20003 each belong to one kind of notification, so
 * posting again replaces and cancelling removes it. The entrance notification's buttons depend on
 * the current TrackRecordState status. saveCityIfNeeded blocks on a DataService query through
 * TrackJobFuture before it adds a city to the set. The schedule, scheduleDefault,
 * scheduleForService, scheduleWithGuid and cancelAlarm methods only forward to the show and cancel
 * methods.
 */
package com.baidu.baidumaps.track.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.track.common.TrackPreferences;
import com.baidu.baidumaps.track.database.DataService;
import com.baidu.baidumaps.track.database.TrackJobFuture;
import com.baidu.baidumaps.track.model.CityQueryResult;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;

public class TrackAlarmScheduler {


    /**
     * SharedPreferences file that saveCityIfNeeded reads and writes; CITY_LIST_KEY below holds its
     * single string set.
     */
    private static String NOTIFY_PREF_NAME = "track_notify_city";
    private static String CITY_LIST_KEY = "city_list";

    /**
     * 取消 Notification的显示
     */
    public static void cancelNotification(Context context, int notifyId) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Removes only the notification with this id; the other ids stay posted.
        notificationManager.cancel(notifyId);
    }

    public static void showRecordEntranceNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.track_notification_record_entrance_bar);

        Intent recordLineIntent = new Intent(context, MapsActivity.class);
        Intent resultIntent = new Intent(context, MapsActivity.class);
        // The status read here decides both the labels and the pages the two buttons open; a
        // status other than RECORDING, STOP or NONE leaves the layout's own icon and texts and
        // sends both intents with no extras.
        TrackStatus status = TrackRecordState.getInstance().getStatus();

        if (status == TrackStatus.RECORDING) {
            remoteViews.setImageViewResource(R.id.btn_record_line,
                    R.drawable.track_notification_recording_line_icon);
            remoteViews.setTextViewText(R.id.tv_record_line,
                    "\u505c\u6b62");
            remoteViews.setTextViewText(R.id.tv_record_detail, "\u8be6\u60c5");

            // While recording, the detail panel opens page 1001 with the stop flag false, and both
            // intents mark that they came from a running record.
            resultIntent.putExtra("track_notification_invoke_which_page",
                    1001);
            resultIntent.putExtra("track_notification_invoke_stop", false);
            resultIntent.putExtra("track_notification_invoke_from_record", true);

            recordLineIntent.putExtra("track_notification_invoke_which_page",
                    1000);
            recordLineIntent.putExtra("track_notification_invoke_from_record",
                    true);

        } else if (status == TrackStatus.STOP || status == TrackStatus.NONE) {
            remoteViews.setImageViewResource(R.id.btn_record_line,
                    R.drawable.track_notification_record_line_icon);
            remoteViews.setTextViewText(R.id.tv_record_line,
                    "\u8bb0\u5f55\u8f68\u8ff9");
            remoteViews.setTextViewText(R.id.tv_record_detail,
                    "\u8db3\u8ff9");

            resultIntent.putExtra("track_notification_invoke_which_page",
                    1005);

            recordLineIntent.putExtra("track_notification_invoke_which_page",
                    1004);
        }

        // Each PendingIntent gets its own request code (5, 1, 6), because Intents to the same
        // activity that differ only in extras count as equal, and with one code they would share a
        // single PendingIntent; FLAG_UPDATE_CURRENT then replaces the extras of an existing one
        // with the new ones.
        PendingIntent recordLinePendingIntent = PendingIntent.getActivity(
                context, 5, recordLineIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.record_line_panel,
                recordLinePendingIntent);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
                1, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.record_detail_panel,
                resultPendingIntent);

        // The footprint panel always opens page 1003, whatever the recording status.
        Intent recordFootprintIntent = new Intent(context, MapsActivity.class);

        recordFootprintIntent.putExtra("track_notification_invoke_which_page",
                1003);
        PendingIntent recordFootprintPendingIntent = PendingIntent.getActivity(context, 6,
                recordFootprintIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.record_footprint_panel,
                recordFootprintPendingIntent);

        Notification notify;
        // setOngoing(true) keeps the entrance bar from being swiped away; the large icon is
        // decoded from resources again on every call.
        mBuilder.setContent(remoteViews).setWhen(System.currentTimeMillis())
                .setOngoing(true).setSmallIcon(R.drawable.meizu_notification_icon).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon));
        /**
         * 4.1 版本 调用优先级设置
         */
        if (Build.VERSION.SDK_INT >= 16) {
            mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }
        notify = mBuilder.build();

        // Plain assignment replaces every flag the builder set on the built notification, leaving
        // only this value.
        notify.flags = 0x00000002;

        // The statistics log is written only when the notification was actually handed to the
        // manager.
        if (notificationManager != null) {
            notificationManager
                    .notify(20002,
                            notify);
            ControlLogStatistics.getInstance().addLog("FMWidget.show");
        }
    }

    /**
     * 设置前台通知
     */
    static void startForegroundNotification(Service context) {
        // Called with the recording Service: the notification is posted through startForeground,
        // not through NotificationManager.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context);

        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(),
                R.layout.track_notification_start_bar);
        mRemoteViews.setImageViewResource(R.id.notify_icon, R.drawable.ic_launcher);

        // The stop button opens page 1000; the body of the notification (content intent below)
        // opens page 1001 with the stop flag false.
        Intent buttonIntent = new Intent(context, MapsActivity.class);
        buttonIntent.putExtra("track_notification_invoke_which_page",
                1000);

        PendingIntent intentStop = PendingIntent.getActivity(context, 2, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.ll_stop_button, intentStop);

        Intent resultIntent = new Intent(context, MapsActivity.class);
        resultIntent.putExtra("track_notification_invoke_which_page",
                1001);
        resultIntent.putExtra("track_notification_invoke_stop", false);

        // Uses request code 1, the same as the detail panel of the entrance notification, so both
        // refer to one PendingIntent and the later call decides its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1,
                resultIntent, 2);

        mBuilder.setContentIntent(pendingIntent);
        //设置自定义视图
        mBuilder.setContent(mRemoteViews).setWhen(System.currentTimeMillis())
                .setTicker("正在为您记录轨迹").setOngoing(true).setSmallIcon(R.drawable.meizu_notification_icon).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon));
        /**
         * 4.1 版本 调用优先级设置
         */
        Notification notify;
        if (Build.VERSION.SDK_INT >= 16) {
            mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }
        notify = mBuilder.build();

        notify.flags = 0x00000002;

        // Id 20000 equals RECORDING_NOTIFY_ID, the id that scheduleForService and cancelAlarm
        // cancel.
        context.startForeground(20000, notify);
    }

    /**
     * Tells the user that recording stopped because the data hit its limit; the guid is passed to
     * page 1002 so it can show that record.
     */
    static void showRecordLimitNotification(Context context, String guid) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context);

        Intent resultIntent = new Intent(context, MapsActivity.class);
        resultIntent.putExtra("track_notification_invoke_which_page",
                1002);
        resultIntent.putExtra("track_result_page_guid", guid);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 3,
                resultIntent, 16);

        mBuilder.setContentIntent(pendingIntent);

        // Unlike the ongoing bars, this one uses standard title and text, clears itself on tap and
        // can be dismissed.
        mBuilder.setContentTitle("轨迹记录已停止")
                .setContentText("您记录的数据已经超过上限")
                .setWhen(System.currentTimeMillis())
                .setTicker("轨迹记录已停止").setSmallIcon(R.drawable.meizu_notification_icon).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon)).setAutoCancel(true)
                .setOngoing(false);

        notificationManager.notify(20001,
                mBuilder.build());
    }

    /**
     * Instance method with request code 0 and an Intent naming no component; the caller chooses
     * the PendingIntent flags.
     */
    public PendingIntent createEmptyPendingIntent(Context context, int flag) {
        return PendingIntent.getActivity(context, 0, new Intent(), flag);
    }

    /**
     * Runs only while recording or when automatic location collection is on, and blocks the
     * calling thread until the DataService query finishes. Example: stored set {"A"}, name "B":
     * the query runs, and if it returns resultCode 0 with cityName "B", the stored set becomes
     * {"A", "B"}; a later call with "B" returns at once.
     */
    public static void saveCityIfNeeded(final Context context, final String name) {
        if (TrackPreferences.getInstance().isRecord() || TrackPreferences.getInstance()
                .isAutoStartupLocCollect()) {
            SharedPreferences config = context.getSharedPreferences(NOTIFY_PREF_NAME,
                    Context.MODE_PRIVATE);
            // The empty HashSet default means a missing key is handled like an empty set.
            Set<String> cityList = config.getStringSet(CITY_LIST_KEY, new HashSet<String>());

            // An empty set skips the check and goes straight to the query.
            if (cityList != null && cityList.size() > 0) {
                if (cityList.contains(name)) {
                    return;
                }
            }

            // Stays 0 when no one is logged in or the account value is empty or not a number.
            long bduid = 0;
            if (AccountManager2.getInstance().isLogin()) {
                String uid = AccountManager2.getInstance().getUid();
                if (!TextUtils.isEmpty(uid)) {
                    try {
                        bduid = Long.parseLong(uid);
                    } catch (NumberFormatException nfe) {
                        bduid = 0;
                    }
                }
            }
            // The request sent to DataService carries a token, the account id (0 when not known),
            // the city name and the find-city-by-history action.
            Intent intent = new Intent(context, DataService.class);
            intent.putExtra(
                    "token_int_key",
                    86);
            intent.putExtra("bduid", bduid);
            intent.putExtra("city", name);
            intent.setAction(DataService.DataServiceAction.ACTION_FIND_CITY_BY_CITY_HISTORY
                    .toString());
            TrackJobFuture future = new TrackJobFuture(intent);
            try {
                // awaitResult waits for the DataService job; interruption or failure is only
                // logged and the set stays unchanged.
                CityQueryResult cityQueryResult = future.awaitResult();
                // The set grows only if the query succeeds (resultCode 0) and names exactly this
                // city; any other result leaves it as it was.
                if (cityQueryResult != null && cityQueryResult.resultCode == 0
                        && cityQueryResult.cityName.equals(name)) {
                    SharedPreferences.Editor editor = config.edit();
                    // The set returned by SharedPreferences must not be modified in place
                    Set<String> updatedCityList = new HashSet<String>(cityList);
                    updatedCityList.add(name);
                    editor.putStringSet(CITY_LIST_KEY, updatedCityList);
                    // commit writes the set to storage synchronously before the method returns.
                    editor.commit();
                }
            } catch (InterruptedException ie) {
                LogUtil2.log("Find city interrupted");
            } catch (ExecutionException ee) {
                LogUtil2.log("Find city execute failed");
            }

        }
    }

    /**
     * Built with the platform Notification.Builder, not NotificationCompat, hence the level check
     * below for how it is built.
     */
    private static void showFootprintNotification(Context context, String cityName) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder mBuilder = new Notification.Builder(
                context);


        Intent recordFootprintIntent = new Intent(context, MapsActivity.class);
        recordFootprintIntent.putExtra("track_notification_invoke_which_page",
                1003);
        // This extra lets page 1003 know it was opened from a first arrival in a city.
        recordFootprintIntent.putExtra("track_notification_invoke_from_city_first_arrival",
                true);

        PendingIntent recordFootprintPendingIntent = PendingIntent.getActivity(context, 6,
                recordFootprintIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(recordFootprintPendingIntent);
        // The city name is put into the title; the notification clears itself when tapped.
        mBuilder.setContentTitle("在" + cityName + "留下你的足迹").setContentText("点击记录你的足迹")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true)
                .setOngoing(false);
        if (notificationManager != null) {
            // Notification.Builder.build() exists from JELLY_BEAN (level 16); older levels only
            // have getNotification().
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                notificationManager.notify(20003, mBuilder.build());
            }else{
                notificationManager.notify(20003, mBuilder.getNotification());
            }
            ControlLogStatistics.getInstance().addLog("footmark_local_notification_show");
        }
    }

    /** Notification id of the running recording (the service's foreground notification). */
    private static final int RECORDING_NOTIFY_ID = 20000;

    /** Removes the notification with the given id. */
    public static void schedule(Context context, int notifyId) {
        // Delegates to cancelNotification with the given id.
        cancelNotification(context, notifyId);
    }

    /** Shows the entrance notification for starting a recording. */
    public static void schedule(Context context) {
        showRecordEntranceNotification(context);
    }

    /** After a recording ended with notifications on: shows the entrance notification again. */
    public static void scheduleDefault(Service service) {
        // Reposts with the current TrackRecordState status, so the buttons match the status at
        // that moment.
        showRecordEntranceNotification(service);
    }

    /** After a recording ended with notifications off: removes the recording notification. */
    public static void scheduleForService(Service service) {
        // Cancels id 20000, the id startForegroundNotification posts under.
        cancelNotification(service, RECORDING_NOTIFY_ID);
    }

    /** The recording was stopped at its size limit: tells the user, linking to the record. */
    public static void scheduleWithGuid(Service service, String guid) {
        // Posts under id 20001, so a second limit stop replaces the first notification.
        showRecordLimitNotification(service, guid);
    }

    /** On exit while recording: removes the recording notification. */
    public static void cancelAlarm(Context context) {
        // Same call as scheduleForService; the entrance (20002) and limit (20001) notifications
        // stay posted.
        cancelNotification(context, RECORDING_NOTIFY_ID);
    }
}
