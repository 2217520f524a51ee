package com.baidu.mapframework.statistics;

import com.baidu.platform.comapi.util.LogUtil2;

import java.util.HashMap;
import java.util.Map;

/**
 * Measures single-step costs (page switch, launch, route search parts): a start time and an end
 * time per tag. When both are known the cost is written to the action log as
 * "performance_monitor" with the tag, the cost in ms and the args added before.
 */
public class PerformanceMonitor {
    private static final String TAG = "PerformanceMonitor";
    private static final String LOG_ACTION = "performance_monitor";

    private static final PerformanceMonitor INSTANCE = new PerformanceMonitor();

    private final Map<String, Long> startTimes = new HashMap<String, Long>();
    private final Map<String, String> args = new HashMap<String, String>();

    private PerformanceMonitor() {
    }

    public static PerformanceMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void addStartTime(String tag, long time) {
        if (tag != null) {
            startTimes.put(tag, time);
        }
    }

    /**
     * Closes the measurement of tag; nothing is logged when it was not started.
     */
    public void addEndTime(String tag, long time) {
        Long start;
        Map<String, String> logArgs;
        synchronized (this) {
            start = tag == null ? null : startTimes.remove(tag);
            if (start == null) {
                return;
            }
            logArgs = new HashMap<String, String>(args);
            args.clear();
        }
        long cost = time - start;
        LogUtil2.debug(TAG, tag + " cost " + cost + "ms");
        ControlLogStatistics log = ControlLogStatistics.getInstance();
        for (Map.Entry<String, String> e : logArgs.entrySet()) {
            log.addArg(e.getKey(), e.getValue());
        }
        log.addArg("tag", tag);
        log.addArg("cost", String.valueOf(cost));
        log.addLog(LOG_ACTION);
    }

    /**
     * An extra value logged with the next finished measurement.
     */
    public synchronized void addArg(String key, String value) {
        if (key != null && value != null) {
            args.put(key, value);
        }
    }
}
