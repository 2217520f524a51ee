/*
 * Wraps the UsageStatsProxy3 usage-statistics SDK in a lazily created singleton that forwards
 * events and page start and stop calls. init registers the SDK once under this object's monitor,
 * and each forwarding method first runs init with the context from AppContextHolder if it has not
 * run yet. Calls are forwarded only when the proxy instance exists.
 */
package com.baidu.mapframework.statistics;

import android.app.Application;

import com.baidu.platform.comapi.AppContextHolder;
import com.meizu.statsapp.v3.PkgType;
import com.meizu.statsapp.v3.UsageStatsProxy3;

import java.util.Map;

public class ThirdStatistics {
    public static final String MEIZU_LOG_PREFIX = "mzlog_";
    private static final String meizuStatsKey = "YOUR_MEIZU_STATS_KEY";
    private UsageStatsProxy3 meizuStats;
    /**
     * Volatile so the unlocked checks in the forwarding methods see the flag set inside init,
     * while the synchronized block keeps concurrent first calls from initializing twice.
     */
    private volatile boolean hadInit = false;

    private static class Holder {
        static final ThirdStatistics thirdStatistics = new ThirdStatistics();
    }

    public static ThirdStatistics getInstance() {
        return Holder.thirdStatistics;
    }

    public void init(Application app) {
        synchronized (this) {
            if (!hadInit) {
                UsageStatsProxy3.init(app, PkgType.APP, meizuStatsKey);
                meizuStats = UsageStatsProxy3.getInstance();
                meizuStats.setCtaOk();
                // Set last, so a failure in any earlier step leaves the flag false and the next
                // call tries init again.
                hadInit = true;
            }
        }
    }

    public void onEvent(String eventId, String label) {
        // Forwards with a null map, i.e. no extra attributes.
        onEvent(eventId, label, null);
    }

    public void onEvent(String eventId, String label, Map<String, String> map) {
        if (!hadInit) {
            init((Application) AppContextHolder.getAppContext());
        }

        if (meizuStats != null) {
            meizuStats.onEvent(eventId, label, map);
        }
    }

    public void onPageStart(String pageName) {
        if (!hadInit) {
            init((Application) AppContextHolder.getAppContext());
        }
        if (meizuStats != null) {
            // Concatenating with "" turns a null pageName into the string "null" instead of
            // passing null to the SDK.
            meizuStats.onPageStart(""
                    + pageName);
        }
    }

    public void onPageStop(String pageName) {
        if (!hadInit) {
            init((Application) AppContextHolder.getAppContext());
        }
        if (meizuStats != null) {
            meizuStats.onPageStop(""
                    + pageName);
        }
    }

    public void onEventRealtime(String eventId, String label) {
        onEventRealtime(eventId, label, null);
    }

    public void onEventRealtime(String eventId, String label, Map<String, String> map) {
        if (!hadInit) {
            init((Application) AppContextHolder.getAppContext());
        }

        if (meizuStats != null) {
            meizuStats.onEventRealtime(eventId, label, map);
        }
    }
}
