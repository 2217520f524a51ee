/*
 * Runs bus and subway arrival reminders as a singleton location listener. startRemind resets the
 * state, restarts a one-shot alarm, shows a first notification, collects the chosen route's steps
 * and starts listening for locations. Each location update goes through checkArrival, which
 * compares the position with the end point of each step from the scan start and, within
 * ARRIVAL_DISTANCE_METERS, posts a RemindEvent and shows a notification. Reaching the last step,
 * or a call to stopRemind, removes the listener, cancels the alarm and posts a close event. The
 * step list, current index and active flag are shared between these calls.
 */
package com.baidu.baidumaps.route.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.parse.arrivalremind.ArrivalRemindNotifier;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Bus.Routes;
import com.baidu.entity.pb.Bus.Routes.Legs;
import com.baidu.entity.pb.Bus.Routes.Legs.Steps;
import com.baidu.entity.pb.Bus.Routes.Legs.Steps.Step;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comjni.tools.AppTools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交/地铁到站提醒
 * 依据实际行进途中与每一下车点的距离,如果距离<阈值,则播报到站提醒
 */
public class ArrivalRemindManager implements LocationChangeListener {

    /**
     * Index of the chosen route in the bus search result, read in startRemind and used by
     * loadSteps.
     */
    private int busIndex;
    private List<Step> steps = new ArrayList<>();
    /**
     * Index of the step most recently reminded, or -1 before any; checkArrival resumes its scan
     * after it.
     */
    private int currentStepIndex = -1;
    //过程中是否已经开启过提醒
    private Boolean remindActive = false;
    private LocationManager locationManager = LocationManager.getInstance();
    public static final String KEY_REMIND_STATE = "remind_state";
    public static final String KEY_REMIND_CONTENT = "remind_content";
    public static final String KEY_BUS_INDEX = "bus_index";
    public static final String EVENT_REMIND_VIEW_UPDATE = "Remind_view_update";
    public static final String EVENT_REMIND_CLOSE = "Remind_close";
    public static final int NO_INDEX = -1;
    public static final int ARRIVAL_DISTANCE_METERS = 1000;//提醒到站的距离阈值
    /**
     * 600 * 30 * 1000 = 18,000,000 ms.
     */
    public static final long REMIND_INTERVAL_MS = 600 * 30 * 1000;//间隔5小时
    public static final String ACTION_ARRIVAL_REMIND_ALARM = "com.baidu.android.route.action.ARRIVAL_REMIND_ALARM";
    private AlarmManager alarmManager;
    private ArrivalRemindNotifier remindNotifier;
    private static ArrivalRemindManager instance;

    /**
     * Private, so the single instance comes from getInstance; both helpers are built from the
     * application context.
     */
    private ArrivalRemindManager() {
        remindNotifier = new ArrivalRemindNotifier(AppContextHolder.getContext());
        alarmManager = (AlarmManager) AppContextHolder.getContext().getSystemService(Context.ALARM_SERVICE);
    }


    public boolean isRemindActive() {
        return remindActive;
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized ArrivalRemindManager getInstance() {
        if (instance == null) {
            instance = new ArrivalRemindManager();
        }
        return instance;
    }

    /**
     * 外部调用启动接口
     */
    public void startRemind(Bundle bundleData) {
        if (bundleData == null || !bundleData.containsKey(KEY_BUS_INDEX)) {
            return;
        }
        // The stored value must be an Integer: another type fails the cast and a null value fails
        // unboxing.
        busIndex = (Integer) bundleData.get(KEY_BUS_INDEX);
        // Removing the listener first means a repeated start does not leave it registered twice,
        // and no update reads the list while it is rebuilt.
        removeLocationListener();
        currentStepIndex = -1;
        if (!steps.isEmpty()) {
            steps.clear();
        }
        remindActive = true;
        // Together with the next line this restarts the single alarm, so it fires five hours after
        // the latest start rather than an earlier one.
        cancelAlarm();//开启到站提醒前，先取消交通提醒
        scheduleAlarm();//开启交通提醒

        //提醒
        Bundle remindBundle = new Bundle();
        sendRemind("\u5c0f\u56fe\u4f34\u60a8\u4e00\u8def\u524d\u884c\uff0c\u5c06\u5728\u6362\u4e58\u7ad9\u548c\u7ec8\u70b9\u7ad9\u4e3a\u60a8\u64ad\u62a5\u63d0\u9192\u3002", remindBundle);
        RemindEvent remindEvent = new RemindEvent();
        remindEvent.eventType = EVENT_REMIND_VIEW_UPDATE;
        EventBus.getDefault().post(remindEvent);
        // Steps are loaded before the listener is added, so the first update already has a list to
        // check.
        loadSteps();
        addLocationListener();
    }

    /**
     * 外部调用关闭接口
     */
    public void stopRemind() {
        // Cleared first, so a later arrival check announces nothing.
        remindActive = false;
        removeLocationListener();
        stopRemindView();
        cancelAlarm();//关闭交通提醒
        // Resets the shared remind bus index to -1, the value of NO_INDEX.
        RouteSearchManager.getInstance().setRemindBusIndex(-1);
        RemindEvent remindEvent = new RemindEvent();
        remindEvent.eventType = EVENT_REMIND_CLOSE;
        EventBus.getDefault().post(remindEvent);
    }

    private void addLocationListener() {
        locationManager.addLocationChangeLister(this);
    }

    private void removeLocationListener() {
        locationManager.removeLocationChangeLister(this);
    }

    private void checkArrival(Point currPos) {
        if (!steps.isEmpty()) {
            // Scanning starts after the last reminded step, or from 0 when none has been reminded
            // or the last one was the final step. With three steps, currentStepIndex 0 gives
            // baseIndex 1, while -1 or 2 gives 0. The loop does not stop at a match, so every
            // later step whose end point is also in range triggers in the same call.
            int baseIndex;
            if (currentStepIndex < 0 || currentStepIndex >= steps.size() - 1) {
                baseIndex = 0;
            } else {
                baseIndex = currentStepIndex + 1;
            }
            for (int i = baseIndex; i < steps.size(); i++) {
                Step step = steps.get(i);
                List<Integer> bus_end_loc = step.getSendLocationList();
                // Steps whose end location is missing or does not hold exactly two values are
                // skipped.
                if (bus_end_loc != null && bus_end_loc.size() == 2) {
                    Point endPt = new Point(bus_end_loc.get(0).intValue(),
                            bus_end_loc.get(1).intValue());
                    // The distance between the step's end point and the current position is
                    // truncated to whole meters before the comparison with 1000.
                    int distance = (int) AppTools.getDistanceByMc(endPt, currPos);
                    if (distance < ARRIVAL_DISTANCE_METERS) {
                        // The index moves even when the reminder is inactive, before the check
                        // below.
                        currentStepIndex = i;
                        synchronized (remindActive) {
                            if (!remindActive) {
                                return;
                            }
                            // This event carries only endName; eventType stays null, unlike the
                            // update and close events.
                            RemindEvent remindEvent = new RemindEvent();
                            remindEvent.endName = steps.get(currentStepIndex).getVehicle().getEndName();
                            EventBus.getDefault().post(remindEvent);
                            // The final step ends the whole reminder: status codes 2 and then 1
                            // are reported, then the listener, alarm and remind index are cleared
                            // before the close event. stopRemind is also called, which repeats
                            // that teardown and cancels the notification before the last message
                            // is shown.
                            if (i == steps.size() - 1) {
                                LocationManager.getInstance().notifyArrivalStatus(2, RouteSearchManager.getInstance().getRemindBusIndex());
                                LocationManager.getInstance().notifyArrivalStatus(1, RouteSearchManager.getInstance().getRemindBusIndex());
                                remindActive = false;
                                removeLocationListener();
                                cancelAlarm();
                                RouteSearchManager.getInstance().setRemindBusIndex(-1);
                                RemindEvent closeEvent = new RemindEvent();
                                closeEvent.eventType = EVENT_REMIND_CLOSE;
                                EventBus.getDefault().post(closeEvent);
                                //到站停止播报
                                Bundle remindBundle = new Bundle();
                                remindBundle.putString(KEY_REMIND_STATE, EVENT_REMIND_CLOSE);
                                ArrivalRemindManager.getInstance().stopRemind();
                                sendRemind("\u60a8\u5373\u5c06\u5230\u8fbe" + steps.get(i).getVehicle().getEndName() + "\uff0c\u8bf7\u505a\u597d\u4e0b\u8f66\u51c6\u5907\uff01", remindBundle);
                            } else {
                                // An intermediate step reports only status code 2 and keeps
                                // listening.
                                LocationManager.getInstance().notifyArrivalStatus(2, RouteSearchManager.getInstance().getRemindBusIndex());
                                Bundle remindBundle = new Bundle();
                                sendRemind("\u60a8\u5373\u5c06\u5230\u8fbe" + steps.get(i).getVehicle().getEndName() + "\uff0c\u8bf7\u505a\u597d\u4e0b\u8f66\u51c6\u5907\uff01", remindBundle);
                            }
                        }
                    }
                }
            }
        }
    }

    private void loadSteps() {
        // Reads the bus result the search resolver returns for 10; with no result or no routes
        // nothing is loaded, the list stays empty and checkArrival does nothing.
        Bus bus = (Bus) SearchResolver.getInstance().queryMessageLiteResult(10);
        if (bus == null || bus.getRoutesList() == null || bus.getRoutesList().isEmpty()) {
            return;
        }
        List<Routes> busRoutesList = bus.getRoutesList();
        // A route index outside the route list also leaves the list empty.
        if (busRoutesList != null && busIndex >= 0 && busRoutesList.size() > busIndex) {
            Routes routes = busRoutesList.get(busIndex);
            if (routes.getLegsCount() != 0) {
                // Only the first leg is used; its step groups are flattened in order and only
                // steps of type 3 are kept, so the last kept step is the final reminder point.
                Legs legs = routes.getLegs(0);
                for (int i = 0; i < legs.getStepsCount(); i++) {
                    Steps steps = routes.getLegs(0).getSteps(i);
                    for (int j = 0; j < steps.getStepCount(); j++) {
                        Step step = steps.getStep(j);
                        if (step.getType() == 3) {
                            this.steps.add(step);
                        }
                    }
                }
            }
        }
    }

    /**
     * 发送常驻通知栏提醒
     */
    private void sendRemind(String remindMsg, Bundle remindBundle) {
        // Nothing is shown for an empty message, a null bundle or a missing notifier; otherwise
        // the message goes into the bundle under KEY_REMIND_CONTENT.
        if (TextUtils.isEmpty(remindMsg) || remindBundle == null || remindNotifier == null) {
            return;
        }
        remindBundle.putString(KEY_REMIND_CONTENT, remindMsg);
        remindNotifier.showNotification(remindBundle);
    }

    /**
     * 关闭提醒
     */
    private void stopRemindView() {
        if (remindNotifier != null) {
            remindNotifier.cancelNotification();
        }
    }

    /**
     * Posted on the EventBus: eventType is EVENT_REMIND_VIEW_UPDATE or EVENT_REMIND_CLOSE for
     * state changes, while an arrival event sets only endName.
     */
    public static class RemindEvent {
        public String endName;
        public String eventType;
    }


    @Override
    public void onLocationChange(LocationManager.LocData locData) {
        if (locData != null) {
            // Coordinates are truncated to int to build the Point; onGetCoordType asks for them in
            // BD09.
            Point currPos = new Point((int) locData.longitude, (int) locData.latitude);
            checkArrival(currPos);
        }
    }

    @Override
    public LocationChangeListener.CoordType onGetCoordType() {
        return LocationChangeListener.CoordType.CoordType_BD09;
    }

    /**
     * 设置交通提醒时间
     */
    public void scheduleAlarm() {
        if (alarmManager != null) {
            PendingIntent pendingIntent = buildAlarmIntent();
            // RTC uses wall-clock time and does not wake the device; the alarm fires once,
            // REMIND_INTERVAL_MS after this call.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + REMIND_INTERVAL_MS, pendingIntent);
        }
    }

    /**
     * 取消交通提醒
     */
    public void cancelAlarm() {
        if (alarmManager != null) {
            PendingIntent pendingIntent = buildAlarmIntent();
            // Cancelling works because buildAlarmIntent rebuilds an equal intent with the same
            // request code, which matches the scheduled PendingIntent.
            alarmManager.cancel(pendingIntent);
        }
    }

    private PendingIntent buildAlarmIntent() {
        Intent intent = new Intent();
        intent.setAction(ACTION_ARRIVAL_REMIND_ALARM);
        // Request code 0 and flags 0 keep every built PendingIntent matching the others, so
        // schedule and cancel refer to one alarm.
        return PendingIntent.getBroadcast(AppContextHolder.getContext(), 0, intent, 0);
    }
}
