/*
 * Collects a text detail and a success flag for one component page, then sends them as a single
 * CompPageLanded statistics event. Callers bind the component and page first, may call
 * startRunLoop, add messages with appendLog or logMessage, and finish with endRunLoop. report
 * builds the parameter map and posts a PageLandedReporter to the Daemon looper, so the event is
 * sent off the caller's thread. The reported flag turns every later append and report into a no-op
 * until reset clears it.
 */
package com.baidu.bainuo.component.provider.pagestat;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.bainuo.component.model.Component;
import com.baidu.tuan.core.util.Daemon;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks the landing of a component page and reports it once as "CompPageLanded".
 */
public final class CompPageTracker {

    private StringBuilder detail; // message detail
    private String pageName; // component page
    /**
     * Package-private because PageLandedReporter reads it when the posted event runs.
     */
    String compId; // component id
    private String compVersion;
    private long startTime = 0;
    private boolean reported = false;

    /** bind the component and page that will be reported. */
    public final void setComponentPage(Component comp, String comppage) {
        // A null component leaves all three fields unchanged, so an earlier binding survives.
        if (comp != null) {
            pageName = comppage;
            compId = comp.getId();
            compVersion = comp.getVersion();
        }
    }

    /**
     * The message is stored with success false, because appendLog overwrites the flag on every
     * call.
     */
    public final void logMessage(String message) {
        appendLog(false, "[" + message + "]");
        report();
    }

    public final void startRunLoop() {
        startTime = SystemClock.elapsedRealtime();
    }

    public final void endRunLoop() {
        if (!reported) {
            // Success requires that startRunLoop ran and that this call comes within 90 seconds.
            // For example, a start at 10,000 ms and an end at 13,000 ms gives 3,000 ms, which is
            // under 90,000, so success becomes true and " runloop:3000" is appended.
            if (startTime > 0 && SystemClock.elapsedRealtime() - startTime < 90L * 1000L && !success)
                success = true;
            appendLog(success, " runloop:" + (SystemClock.elapsedRealtime() - startTime));
            report();
        }
    }

    public final void appendLog(boolean succ, String message) {
        if (!reported) {
            // The flag is replaced, not combined, so the last append decides the reported success.
            success = succ;

            if (!TextUtils.isEmpty(message)) {
                if (detail == null) {
                    detail = new StringBuilder();
                }

                detail.append(message);
            }
        }
    }

    public final void report() {
        // Without both a component id and a page name nothing is sent, and the buffered detail is
        // kept.
        if (!TextUtils.isEmpty(compId) && !TextUtils.isEmpty(pageName) && !reported) {
            reported = true;
            Map<String, Object> logparams = new HashMap<String, Object>();
            if (!TextUtils.isEmpty(compVersion)) {
                logparams.put("compv", compVersion);
            }
            logparams.put("comppage", pageName);
            if (detail != null) {
                logparams.put("detail", detail.toString());
            }
            logparams.put("success", success);
            logparams.put("compid", compId);
            final Handler handler = new Handler(Daemon.looper());
            handler.post(new PageLandedReporter(this, logparams));
            // After sending, the detail, the flag and the start time are cleared, and another
            // event can only follow a reset.
            if (null != detail)
                detail.delete(0, detail.length());
            success = false;
            startTime = -1L;
        }
    }

    /** success, if no error occur. */
    private boolean success;

    /**
     * 追加一条记录（同 appendLog）
     */
    public final void report(boolean succ, String message) {
        appendLog(succ, message);
    }

    /**
     * 记录一条失败信息并上报（同 logMessage）
     */
    public final void report(String message) {
        logMessage(message);
    }

    /**
     * 结束本次记录并上报（同 endRunLoop）
     */
    public final void finish() {
        endRunLoop();
    }

    public final boolean isFinished() {
        return reported;
    }

    public final boolean isReported() {
        return reported;
    }

    /**
     * Re-arms reporting and restarts the timer, so endRunLoop measures from this call.
     */
    public final void reset() {
        reported = false;
        startTime = SystemClock.elapsedRealtime();
    }
}
