/*
 * Shows a progress dialog while an UpdateChecker runs on an AsyncTask, then sends the outcome to
 * an UpdateListener. The background step only fetches; onPostExecute dismisses the dialog and
 * hands the result to the checker's notifyResult or notifyFailure, and the checker is built with
 * updateCallback as its listener. That callback opens the update display when an update exists or
 * is needed, or else turns the check code into an update code. Cancelling the dialog cancels both
 * the task and the checker.
 */
package com.meizu.update.check;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.meizu.update.UpdateInfo;
import com.meizu.update.component.CheckListener;
import com.meizu.update.component.UpdateListener;
import com.meizu.update.display.UpdateDisplayManager;
import com.meizu.update.util.DialogUtil;

// wrapper of UpdateChecker which will show a waiting dialog before show display when checking update
public class ProgressUpdateChecker {

    private UpdateListener listener;

    private UpdateChecker updateManager;

    private AsyncTask<Void, Void, UpdateInfo> checkTask;

    private Activity activity;

    private ProgressDialog waitDialog;

    /**
     * Maps check codes to update codes: 0 with no update gives 0, 1 gives 1, 2 gives 4, and any
     * other code is ignored. When an update exists, the listener goes to the display manager
     * instead of being called here.
     */
    private CheckListener updateCallback = new CheckListener() {

        @Override
        public void onResult(int checkResult, UpdateInfo checkInfo) {
            switch (checkResult) {
                case 0:
                    // Kept in the field so notifyListener can send it; for codes 1 and 2 the last
                    // stored info, which may be null, is sent.
                    updateInfo = checkInfo;
                    // if need show display
                    if (updateInfo.mExistsUpdate || updateInfo.mNeedUpdate) {
                        CacheManager.clearCache(activity);
                        UpdateDisplayManager displayer = new UpdateDisplayManager(activity, listener, checkInfo, false, true);
                        displayer.show();
                    } else {
                        notifyListener(0);
                    }
                    break;
                case 1:
                    notifyListener(1);
                    break;
                case 2:
                    notifyListener(4);
                    break;
            }
        }
    };

    public ProgressUpdateChecker(Activity activity, UpdateListener listener, String waitTip, long checkInterval) {
        this.activity = activity;
        this.listener = listener;
        updateManager = new UpdateChecker(activity, updateCallback, checkInterval);
        // The checker is created before this test, so an empty tip throws after the UpdateChecker
        // already exists.
        if (TextUtils.isEmpty(waitTip))
            throw new IllegalArgumentException("waitTip cant be empty!");
        waitDialog = DialogUtil.createProgressDialog(activity);
        waitDialog.setMessage(waitTip);
        waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            // A cancelled AsyncTask skips onPostExecute, so after cancelling the dialog no result
            // reaches the listener.
            public void onCancel(DialogInterface dialog) {
                cancelCheck();
                updateManager.cancel();
            }
        });
    }

    public void startCheck() {
        // Does nothing for a finishing or destroyed activity, so no dialog is shown and no
        // callback follows.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            showWaitDialog();
            checkTask = new AsyncTask<Void, Void, UpdateInfo>() {

                @Override
                protected UpdateInfo doInBackground(Void... params) {
                    // Passes false for the manual-check flag.
                    return updateManager.checkUpdate(false);
                }

                @Override
                protected void onPostExecute(UpdateInfo result) {
                    onCheckFinished(result);
                }

            };
            checkTask.execute();
        }
    }

    protected void onCheckFinished(UpdateInfo result) {
        // Tested again because the activity may have finished during the background check; then
        // the dialog is left as is and no listener is called.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            dismissWaitDialog();
            if (result != null)
                updateManager.notifyResult(result);
            else
                updateManager.notifyFailure();
        }
    }

    private void showWaitDialog() {
        if (waitDialog != null)
            waitDialog.show();
    }

    private void dismissWaitDialog() {
        if (waitDialog != null)
            waitDialog.dismiss();
    }

    private void cancelCheck() {
        if (checkTask != null)
            checkTask.cancel(true);
    }

    /**
     * Last info received by updateCallback, read by notifyListener.
     */
    private UpdateInfo updateInfo;

    private void notifyListener(int result) {
        if (listener != null)
            listener.onUpdate(result, updateInfo);
    }
}
