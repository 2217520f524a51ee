/*
 * Counts activity starts minus stops and reports visibility changes to the callbacks. onBackground
 * fires each time the count drops to zero. onForeground fires only when the count climbs back to
 * one after such a notice, so the very first start reports nothing.
 */
package com.baidu.baidumaps.common.app;

import com.baidu.mapframework.app.ForegroundCallbacks;

public class ForegroundTracker {

    private int activityCount = 0;
    private boolean backgroundNotified = false;
    ForegroundCallbacks callbacks;

    public ForegroundTracker(ForegroundCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void activityStarted() {
        activityCount += 1;
        if (activityCount == 1 && backgroundNotified) {
            callbacks.onForeground();
            backgroundNotified = false;
        }
    }

    public void activityStopped() {
        activityCount -= 1;
        if (activityCount == 0) {
            callbacks.onBackground();
            backgroundNotified = true;
        }
    }
}
