/*
 * Builds the prompt that offers an update and, once it is accepted, either asks for mobile-network
 * confirmation or starts the download through the update service behind a progress dialog. The
 * service reports back through a remote callback. That result is reposted to the main looper and
 * becomes an install, a cancel report or a failure report to the listener. The handler, the
 * progress dialog and the response object are created only when a listener is given; without one
 * the download is requested with no response and nothing is reported back. Backing out of the
 * progress dialog sets a flag that overrides whatever result the service sends afterwards.
 */
package com.meizu.update.display;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.meizu.update.UpdateInfo;
import com.meizu.update.component.R;
import com.meizu.update.component.UpdateCallback;
import com.meizu.update.push.PushManager2;
import com.meizu.update.remote.IUpdateCallback;
import com.meizu.update.remote.UpdateResponse;
import com.meizu.update.service.MzUpdateComponentService;
import com.meizu.update.stats.UpdateStats;
import com.meizu.update.stats.UpdateStats.Event;
import com.meizu.update.util.AppUtils;
import com.meizu.update.util.DialogUtils;

public class UpdateDisplay extends BaseDisplay {
    private static final String TAG = "DisplayManager";
    /**
     * Set when the user cancels the progress dialog and never cleared, so every later result on
     * this instance is reported as a cancel.
     */
    private boolean cancelled;
    /**
     * True for a check the user started: it always allows the "later" button, and declining then
     * does not record the version as declined.
     */
    private boolean manual;
    /**
     * Allows the "later" button for an automatic check as well; it is ignored when the update is
     * required.
     */
    private boolean showSkipButton;
    private UpdateCallback listener;
    private Handler handler;
    private ProgressDialog progressDialog;
    
    /**
     * The system-alert choice goes to the base class; everything that reports results back is
     * built only when a listener is supplied.
     */
    public UpdateDisplay(Context rootView, UpdateCallback listener,
            UpdateInfo updateInfo, boolean systemAlert,
            boolean showSkipBtn) {
        super(rootView, updateInfo);
        setSystemAlert(systemAlert);
        this.listener = listener;
        showSkipButton = showSkipBtn;
        
        if (this.listener != null) {
            this.handler = new Handler(rootView.getMainLooper());
            progressDialog = DialogUtils.createProgressDialog(rootView);
            progressDialog.setMessage(rootView.getString(R.string.mzuc_downloading));
            // Cancelling the dialog logs a delete event, raises the cancelled flag and asks the
            // service to stop; any result the service still sends is then turned into a cancel by
            // handleResult.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelled = true;
                    UpdateStats.getInstance(UpdateDisplay.this.rootView).onEvent(Event.Download_Del,
                            UpdateDisplay.this.updateInfo.mVersionName);
                    stopUpdateService();
                }
            });
        }
    }
    
    /**
     * 更新结果处理
     */
    private void handleResult(int resultCode, Bundle resultData) {
        // The dialog is dismissed first, so it never stays on screen over the installer or after a
        // failure.
        dismissProgressDialog();
        // The flag wins over the service's code, e.g. a code 0 arriving after the user backed out
        // still yields a cancel and no install.
        if (cancelled) {
            notifyCanceled();
        } else {
            switch (resultCode) {
            case 0:
                //下载完毕
                String path = resultData.getString("apk_path");
                // The installer receives the listener so that it can report the outcome of the
                // install itself.
                CarNaviHolder installer =
                        new CarNaviHolder(rootView, listener, updateInfo, path);
                installer.install();
                break;
            case 1:
                //取消更新
                notifyCanceled();
                break;
            case 2:
                //更新失败
                notifyFailed();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Handed to the service wrapped in an UpdateResponse by startUpdate; both methods may be
     * called on a binder thread.
     */
    private IUpdateCallback callback = new IUpdateCallback.Stub() {
        
        @Override
        public void onResult(final int resultCode, final Bundle resultData) throws RemoteException {
            // Results are moved to the main looper because handleResult touches the dialog and
            // calls the listener.
            post(new Runnable() {
                
                @Override
                public void run() {
                    handleResult(resultCode, resultData);
                }
            });
        }

        // Progress is ignored; the dialog shows only its fixed downloading message.
        @Override
        public void onProgress(int progress, Bundle data) throws RemoteException {
        }
    };
    
    public void setManual(boolean manual) {
        this.manual = manual;
    }
    
    public boolean getManual() {
        return manual;
    }
    
    protected void notifyCanceled() {
        if (listener != null) {
            listener.onUpdateResult(1, updateInfo);
        }
    }
    
    private void notifyFailed() {
        if (listener != null) {
            listener.onUpdateResult(2, updateInfo);
        }
    }
    
    /**
     * The dialog is shown before the request, so a quick result still finds it showing and
     * dismisses it.
     */
    protected void startUpdate() {
        UpdateResponse response = null;
        if (listener != null) {
            response = new UpdateResponse(callback);
        }
        showProgressDialog();
        MzUpdateComponentService.requestUpdate(rootView, updateInfo, response);
    }

    @Override
    public DisplayInfo getDisplayInfo() {
        // Falls back to the version name in the "found update" format string when the base class
        // has no title, e.g. version "2.1" fills the %s.
        String title = null;
        if (TextUtils.isEmpty(getTitle())) {
            title = String.format(
                    rootView.getString(R.string.mzuc_found_update_s),
                    updateInfo.mVersionName);
        } else {
            title = getTitle();
        }
        String subTitle = null;
        String msg = null;
        // The base class description, when set, replaces the version's own release notes.
        if (TextUtils.isEmpty(getDescription())) {
            msg = updateInfo.mVersionDesc;
        } else {
            msg = getDescription();
        }
        String positiveText = rootView.getResources().getString(
                R.string.mzuc_update_immediately);
        String negativeText = null;
        // A required update never gets a negative button; otherwise it appears when manual or
        // showSkipButton is true, e.g. an automatic check with showSkipButton false shows only
        // "update now".
        if (!updateInfo.mNeedUpdate) {
            if (manual
                    || (showSkipButton && !manual)) {
                negativeText = rootView.getResources().getString(
                        R.string.mzuc_update_later);
            }
        }
        // The alert event is logged every time this method builds the prompt, together with the
        // installed app version and the manual flag.
        UpdateStats.getInstance(rootView).onEvent(
                Event.UpdateDisplay_Alert,
                updateInfo.mVersionName,
                AppUtils.getAppVersion(rootView, rootView.getPackageName()),
                manual);
        return new DisplayInfo(title, subTitle, msg, positiveText, negativeText,
                null, new DisplayInfo.AlertListener() {

                    @Override
                    public void onAlertResult(
                            AlertResult code) {
                        switch (code) {
                        case POSITIVE:
                            UpdateStats.getInstance(rootView).onEvent(Event.UpdateAlert_Yes,
                                    updateInfo.mVersionName, AppUtils.getAppVersion(rootView, rootView.getPackageName()), manual);
                            // Without active Wi-Fi the same listener, update, alert style, skip
                            // setting and manual flag go to WifiUpdateDisplay, whose confirm
                            // button calls startUpdate in its turn.
                            if (!AppUtils.isWifiActive(rootView)) {
                                WifiUpdateDisplay wifiDisplayManage = new WifiUpdateDisplay(
                                        rootView, listener, updateInfo,
                                        systemAlert, showSkipButton);
                                wifiDisplayManage.setManual(manual);
                                wifiDisplayManage.show();
                            } else {
                                startUpdate();
                            }
                            break;
                        case NEGATIVE:
                            UpdateStats.getInstance(rootView).onEvent(Event.UpdateAlert_No,
                                    updateInfo.mVersionName, AppUtils.getAppVersion(rootView, rootView.getPackageName()), manual);
                            // Only an automatic prompt records the version as declined; a manual
                            // check leaves future prompts unaffected.
                            if (!manual) {
                                PushManager2.markVersionDeclined(rootView,
                                        updateInfo.mVersionName);
                            }
                            notifyCanceled();
                            break;
                        // Dismissing the prompt logs the same "no" event as the negative button
                        // but never records a decline.
                        case CANCELED:
                            UpdateStats.getInstance(rootView).onEvent(Event.UpdateAlert_No,
                                    updateInfo.mVersionName, AppUtils.getAppVersion(rootView, rootView.getPackageName()), manual);
                            notifyCanceled();
                            break;
                        default:
                            break;
                        }
                    }
                    
                });
    }
    
    /**
     * The handler exists only when a listener was given, and this is reached only through the
     * callback, which is registered only in that case.
     */
    private void post(Runnable r) {
        handler.post(r);
    }
    
    private void stopUpdateService() {
        MzUpdateComponentService.cancelUpdate(rootView);
    }
    
    private void showProgressDialog() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }
    
    /**
     * Any exception from dismissing is swallowed, so handleResult still goes on to report the
     * result.
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
