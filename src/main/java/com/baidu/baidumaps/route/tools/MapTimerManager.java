/*
 * Keeps named periodic reminders in one process-wide instance, so each name maps to at most one
 * PeriodicReminder, which is started, restarted or released by that name.
 */
package com.baidu.baidumaps.route.tools;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.util.PeriodicReminder;

import java.util.HashMap;
import java.util.Map;

/**
 * 地图里面的各种定时任务管理器 按名字复用定时器 使用统一的管理
 */
public class MapTimerManager {

    private static MapTimerManager instance = null;
    /**
     * Reminders by name; an entry lives from the first startTimer call until cancelTimer.
     */
    private Map<String, PeriodicReminder> timers = new HashMap<String, PeriodicReminder>();

    public static MapTimerManager getInstance() {

        if (instance == null) {
            synchronized (MapTimerManager.class) {
                if (instance == null) {
                    instance = new MapTimerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Releases the reminder and forgets the name; an unknown name does nothing.
     */
    public void cancelTimer(String name) {
        PeriodicReminder mapTimer = timers.get(name);
        if (mapTimer != null) {
            mapTimer.release();
            timers.remove(name);
        }
    }

    /**
     * 开启一个定时任务
     *
     * @param name     定时器的名字 不要相同
     * @param period   定时时长
     * @param callback 回调
     */
    public void startTimer(String name, int period, PeriodicReminder.ReminderCallback callback) {
        // An existing name reuses its reminder: a cancelled one is scheduled again, any other is
        // restarted, and the callback and period passed here are ignored.
        PeriodicReminder mapTimer = timers.get(name);
        if (mapTimer == null) {
            mapTimer = new PeriodicReminder(BaiduMapApplication.getInstance().getApplicationContext(), callback, period);
            timers.put(name, mapTimer);
            mapTimer.start();
        } else {
            if (mapTimer.isCancelled()) {
                mapTimer.schedule();
            } else {
                mapTimer.restart();
            }
        }
    }
}
