/*
 * Runs an UpdateChecker on a new thread and reports through the CheckListener given to it, using
 * notifyResult for an info and notifyFailure for null. A check that is neither mandatory nor
 * manual is skipped when the system supports app upgrades, and a generated no-update info is
 * reported instead.
 */
package com.meizu.update.check;

import android.content.Context;

import com.meizu.update.UpdateInfo;
import com.meizu.update.component.CheckListener;
import com.meizu.update.util.SystemSupport;
import com.meizu.update.util.UpdateLog;

// wrapper of UpdateChecker which will check the update in background
public class SilentUpdateChecker {

    private UpdateChecker updateManager;

    /**
     * False unless set by the four-argument constructor; when true, the system-support skip never
     * applies.
     */
    private boolean mandatory = false;


    public SilentUpdateChecker(Context context, CheckListener callback, long checkInterval) {
        updateManager = new UpdateChecker(context, callback, checkInterval);
    }

    public SilentUpdateChecker(Context context, CheckListener callback, long checkInterval, boolean mandatory) {
        updateManager = new UpdateChecker(context, callback, checkInterval);
        this.mandatory = mandatory;
    }

    public void checkUpdate() {
        checkUpdate(false);
    }

    /**
     * Each call starts its own thread, and the callback runs on that thread.
     */
    public void checkUpdate(final boolean manualCheck) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpdateInfo result;
                // With mandatory false and manualCheck false, a system that supports app upgrades
                // gets no network check at all.
                if (!mandatory && !manualCheck && SystemSupport.isAppUpgradeSupported()) {
                    // the system handles app upgrades itself, so a non-mandatory automatic check is skipped
                    UpdateLog.info("Current System supports app upgrade. Forget it !");
                    result = UpdateInfo.generateNoUpdateInfo();
                    updateManager.notifyResult(result);
                } else {
                    result = updateManager.checkUpdate(manualCheck);
                    if (result != null) {
                        updateManager.notifyResult(result);
                    } else {
                        updateManager.notifyFailure();
                    }
                }
            }
        }).start();
    }
}
