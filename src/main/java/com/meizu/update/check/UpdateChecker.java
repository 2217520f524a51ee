package com.meizu.update.check;

import android.content.Context;

import com.meizu.update.UpdateInfo;
import com.meizu.update.UpdateRequest;
import com.meizu.update.component.CheckListener;
import com.meizu.update.util.NetworkUtil;
import com.meizu.update.util.UpdateLog;

/**
 * Asks the update server whether a newer version of this app exists and reports the answer to the
 * listener: code 0 with the info, code 2 on failure. checkUpdate blocks; the wrappers call it off
 * the main thread.
 */
public class UpdateChecker {
    private Context context;

    private CheckListener listener;

    private long checkInterval;

    private volatile boolean cancelled;

    public UpdateChecker(Context context, CheckListener listener, long checkInterval) {
        if (context == null || listener == null)
            throw new NullPointerException("Listener or context cant be null!");
        this.context = context;
        this.listener = listener;
        this.checkInterval = checkInterval;
    }

    /**
     * Returns "no update" while the check interval has not elapsed (manual checks skip the
     * interval), and null when there is no network or the request failed.
     */
    public UpdateInfo checkUpdate(boolean manualCheck) {
        if (!manualCheck && !CacheManager.isCheckIntervalValid(context, checkInterval)) {
            UpdateLog.debug("check interval interrupt");
            return UpdateInfo.generateNoUpdateInfo();
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            UpdateLog.error("request check no network!");
            return null;
        }
        UpdateLog.record(context, "start check update for :" + context.getPackageName());
        UpdateInfo result = UpdateRequest.requestUpdate(context);
        if (result != null) {
            CacheManager.saveCheckTime(context);
            UpdateLog.trace(context, "check update result : " + result.mExistsUpdate + "," + result.mVersionName);
        } else {
            UpdateLog.record(context, "check update return null!");
        }
        return result;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Nothing is reported after cancel.
     */
    public void notifyResult(UpdateInfo result) {
        if (!cancelled && listener != null)
            listener.onResult(0, result);
    }

    public void notifyFailure() {
        if (!cancelled && listener != null)
            listener.onResult(2, null);
    }
}
