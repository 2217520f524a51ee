/*
 * Measures how long a component page takes to load and reports each timing run once. start opens a
 * run, and onComponentLoaded keeps the first component, page and load time. finishPageLoad takes
 * the end time and posts a PageSpeedReporter with the total and web-stage durations, plus an
 * end-to-end figure when a recent direct start time is set. invalidate, which stop also calls,
 * sets the timestamps to -1, so the other two calls do nothing until the next start.
 */
package com.baidu.bainuo.component.provider.pagestat;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.bainuo.component.model.Component;
import com.baidu.tuan.core.util.Daemon;
import com.baidu.tuan.core.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class PageSpeedTracker {

    private Component component;
    private long startTime;
    private long componentLoadedTime;
    private long pageEndTime;
    private String pageName;

    /**
     * Set from outside, and neither start nor invalidate resets it, so it carries over into later
     * runs.
     */
    private long directStartTime;
    /**
     * Sent as 1 or 0 in the end-to-end event; start and invalidate set it back to true.
     */
    private boolean directLoad = true;

    public final void setDirectStartTime(long directStartTime) {
        this.directStartTime = directStartTime;
    }

    public final void markNotDirectLoad() {
        directLoad = false;
    }

    public final void start() {
        startTime = SystemClock.elapsedRealtime();
        pageEndTime = -1;
        componentLoadedTime = 0;
        component = null;
        pageName = null;
        directLoad = true;
    }

    public final void onComponentLoaded(Component loadComponent, String loadPageName) {
        // Only the first load in a run is kept, because componentLoadedTime is 0 after start and
        // positive after this call.
        if (componentLoadedTime <= 0L && startTime >= 0
                && loadComponent != null && !TextUtils.isEmpty(loadPageName)) {
            component = loadComponent;
            pageName = loadPageName;
            componentLoadedTime = SystemClock.elapsedRealtime();
        }
    }

    public final void finishPageLoad() {
        // pageEndTime is -1 after start and positive once set, so each run finishes at most once;
        // the -1 timestamps set by invalidate block it.
        if (pageEndTime <= 0L && startTime >= 0
                && componentLoadedTime >= 0 && component != null) {
            pageEndTime = SystemClock.elapsedRealtime();
            // 原生统计
            Log.d("comp_monitor", "page load success");

            if (component != null && !TextUtils.isEmpty(pageName) && componentLoadedTime > 0
                    && startTime > 0 && pageEndTime > 0) {
                // Example: a start at 1,000 ms, a component load at 1,400 ms and an end at 2,000
                // ms give runloop 1,000 ms and webrunloop 600 ms.
                final long compSpeed = pageEndTime - componentLoadedTime;
                final long speed = pageEndTime - startTime;
                long e2eSpeed = 0L;

                final Map<String, Object> logparams = new HashMap<String, Object>();
                Map<String, Object> e2eLogParams = new HashMap<String, Object>();

                logparams.put("compv", component.getVersion());
                logparams.put("runloop", speed);
                logparams.put("webrunloop", compSpeed);
                logparams.put("comppage", pageName);
                logparams.put("compid", component.getId());

                // The direct start counts only if it lies less than about 3 seconds before the
                // run's start. Example: start 1,000 ms, end 2,000 ms, direct start 500 ms gives
                // 1,500 < 4,000, so e2e is 2,000 - 500 = 1,500 ms.
                if (directStartTime > 0
                        && SystemClock.elapsedRealtime() - directStartTime < speed + 3000) {
                    e2eSpeed = pageEndTime - directStartTime;

                    e2eLogParams.put("compv", component.getVersion());
                    e2eLogParams.put("runloop", e2eSpeed);
                    e2eLogParams.put("comppage", pageName);
                    e2eLogParams.put("compid", component.getId());
                    e2eLogParams.put("directload", directLoad ? 1 : 0);
                }

                String compid = component.getId();

                final Handler handler = new Handler(Daemon.looper());
                // If the end-to-end map was not filled it is posted empty, and the reporter skips
                // empty maps.
                handler.post(new PageSpeedReporter(this, logparams, compid, e2eLogParams));

                Log.d("comp_monitor", "timeline [stat] total speed:" + e2eSpeed
                        + "ms, page speed:" + speed + "ms, web speed:" + compSpeed + "ms, compid:"
                        + component.getId() + ", compv:" + component.getVersion() + ", comppage:" + pageName);
            }
        }
    }

    /**
     * 停止本次计时（同 invalidate）
     */
    public final void stop() {
        invalidate();
    }

    public final void invalidate() {
        pageEndTime = -1;
        componentLoadedTime = -1;
        startTime = -1;
        component = null;
        pageName = null;
        directLoad = true;
    }
}
