/*
 * A broadcast receiver that starts a background component update when the rules in isUpdateDue
 * pass. It counts each run and records its time in UpdatePrefs.
 */
package com.baidu.mapframework.component3.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.platform.comapi.util.LogUtil2;

public class ComUpdateReceiver extends BroadcastReceiver {
    private static final long ONE_SECOND_MILLIS = 1000;
    private static final long ONE_MINUTE_MILLIS = 60 * ONE_SECOND_MILLIS;
    private static final long HALF_HOUR_MILLIS = 30 * ONE_MINUTE_MILLIS;
    private static final long ONE_HOUR_MILLIS = 60 * ONE_MINUTE_MILLIS;
    private static final int MAX_UPDATE_COUNT = 6;
    private static final long TWO_HOURS_MILLIS = 2 * ONE_HOUR_MILLIS;
    private static final String TAG = ComUpdateReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            LogUtil2.error(TAG, "context is null");
            return;
        }

        try {
            if (isUpdateDue(context)) {
                startBackgroundUpdate(context);
            }
        } catch (Throwable throwable) {
            LogUtil2.exception(TAG, "unknown exception", throwable);
        }
    }

    /**
     * All four must hold: updates enabled, fewer than 6 runs today, map opened within 2 hours, and
     * the last run over 30 minutes ago. Example: 5 runs, opened 1 hour ago, last run 40 minutes
     * ago gives true; after a 6th run today it gives false.
     */
    public boolean isUpdateDue(Context context) {
        UpdatePrefs updatePreference = new UpdatePrefs(context);
        if (updatePreference.isBackgroundUpdateEnabled()
                && updatePreference.getTodayBackgroundUpdateTimes() < MAX_UPDATE_COUNT
                && System.currentTimeMillis() - updatePreference.getLastOpenMapTime() < TWO_HOURS_MILLIS
                && System.currentTimeMillis() - updatePreference.getLastBackgroundUpdateTime() > HALF_HOUR_MILLIS) {
            return true;
        }
        return false;
    }

    public void startBackgroundUpdate(Context context) {
        LogUtil2.debug(TAG, "startBackgroundUpdate");
        UpdatePrefs updatePreference = new UpdatePrefs(context);
        // The run is recorded before the service starts, so a broadcast within the next 30 minutes
        // fails the check.
        updatePreference.incrementTodayBackgroundUpdateTimes();
        updatePreference.markBackgroundUpdate();
        ComUpdateService.startServiceForUpdateCom(context, true, true);
    }
}
