/*
 * Handles progress, completion and error events for one remote component download. It turns them
 * into progress-dialog updates and start, success or fail reports, and on success it installs the
 * component and dispatches the first request again. Progress and most result handling run on the
 * UI thread through ThreadUtil, but onComplete checks the package signature on the calling thread
 * first. ComDownloadManager and ComDownloadDialog read its downloadStarted, downloadSucceeded and
 * dialogVisible flags to decide whether to start a download or show a dialog. Each finished
 * download removes this callback from ComDownloadManager.pendingCallbacks, so a later request for
 * the same component gets a new callback.
 */
package com.baidu.mapframework.component3.update;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component2.download.ComReport;
import com.baidu.mapframework.component3.loader.ComPlatformManager;
import com.baidu.mapframework.component3.runtime.ComDescriptor;
import com.baidu.mapframework.component3.runtime.exception.ComCheckException;
import com.baidu.mapframework.component3.runtime.exception.ComRuntimeException;
import com.baidu.mapframework.component3.store.ComponentStore;
import com.baidu.mapframework.component3.update.worker.Downloader;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.io.File;
import java.util.LinkedList;

public class ComDownloadCallback implements Downloader.DownloadCallback {
    private RemoteComponent remoteComponent;
    private static final String TAG = ComDownloadCallback.class.getName();
    private ComRequest request;
    /**
     * Optional UI: null means a silent download, and the field is set back to null after success
     * or failure.
     */
    UpdateProgressDialog progressDialog;
    /**
     * Set when the user cancels the dialog, and on success it stops the redispatch. Passing null
     * to setProgressDialog clears it.
     */
    boolean cancelled;
    /**
     * True from the first progress event until completion or error. ComDownloadDialog and
     * ComDownloadManager do not start a new download while it is set.
     */
    boolean downloadStarted;
    /**
     * Once true, ComDownloadManager no longer shows a download dialog for this callback.
     */
    boolean downloadSucceeded;
    boolean downloadFailed;
    boolean dialogShown = false;//区分进度条对话框和静默下载
    boolean dialogVisible = false;//标识提示框是否正在显示

    public ComDownloadCallback(RemoteComponent remoteComponent, ComRequest request) {
        this.remoteComponent = remoteComponent;
        this.request = request;
    }

    public void setRequest(ComRequest request) {
        this.request = request;
    }

    /**
     * A non-null dialog gets a cancel listener that marks the download as cancelled. Passing null
     * clears the cancelled flag, and the success and error paths do this when they finish.
     */
    public void setProgressDialog(UpdateProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
        if (progressDialog != null) {
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    LogUtil2.error("UIDownload", "cancel progress dialog");
                    cancelled = true;
                }
            });
        } else {
            cancelled = false;
        }
    }

    @Override
    public void onProgress3(final long amountDownloaded, final long amountToDownload) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int progress;
                if (amountToDownload == 0) {
                    progress = 0;
                } else {
                    progress = (int) (((float) amountDownloaded) * 1.0f / amountToDownload * 100);
                }

                if (progressDialog != null) {
                    progressDialog.setProgress(progress);
                }
                if (!downloadStarted) {
                    downloadStarted = true;
                    LogUtil2.error("UIDownload", "onProgress start!");
                    if (progressDialog != null) {
                        ComReport.UpdateReport.reportUiStart(remoteComponent.id, remoteComponent.version);
                        dialogShown = true;
                    } else {
                        ComReport.UpdateReport.reportSilentStart(remoteComponent.id, remoteComponent.version);
                        dialogShown = false;
                    }
                }
            }
        });
    }

    @Override
    public void onComplete(File downloadPath) {
        try {
            final ComDescriptor comDescriptor = new ComDescriptor(remoteComponent.id, remoteComponent.version, Uri.fromFile(downloadPath));
            boolean isSignCorrect = UpdateUtils.checkComponentSign(BaiduMapApplication.getInstance(), comDescriptor);
            if (!isSignCorrect) {
                throw new ComCheckException("checkComponentSign check sign failed");
            }

            // These flags are set on the download's calling thread before the UI work is posted.
            downloadSucceeded = true;
            downloadFailed = false;
            downloadStarted = false;

            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Read before setProgressDialog(null) below clears cancelled, so a cancel made
                    // during the download still stops the redispatch.
                    final boolean userCancelled = cancelled;
                    try {
                        // Removing the entry lets the next request for this component create a new
                        // callback.
                        ComDownloadManager.pendingCallbacks.remove(remoteComponent);
                        if (dialogShown) {
                            ComReport.UpdateReport.reportUiSuccess(remoteComponent.id, remoteComponent.version);
                        } else {
                            ComReport.UpdateReport.reportSilentSuccess(remoteComponent.id, remoteComponent.version);
                        }
                        dialogShown = false;
                        Context context = AppContextHolder.getContext();
                        // The package is saved to the store first, then passed to the platform's
                        // updateRunningComs as a one-item list.
                        ComponentStore.saveComponent(context, comDescriptor);
                        LinkedList<ComDescriptor> updateCom = new LinkedList<>();
                        updateCom.add(comDescriptor);
                        ComPlatformManager.getInstance().getPlatform().updateRunningComs(updateCom);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            setProgressDialog(null);
                        }


                        ComParams params = request.getParams();
                        if (params == null) {
                            params = new ComBaseParams();
                        }

                        // Redispatch is on when the flag is missing. The com_redispatch mark makes
                        // ComDownloadManager.downloadRemoteComponent return false for this request
                        // instead of downloading again.
                        boolean needReDispatch = params.getBooleanParameter("com_need_redispatch", true);
                        if (needReDispatch && !userCancelled) {
                            params.setBooleanParameter("com_redispatch", true);
                            request.setParams(params);
                            LogUtil2.error("UIDownload", "success redispatch");
                            ComponentManager.getComponentManager().dispatch(request);
                        }
                    } catch (ComRuntimeException | ComException exception) {
                        // Store, platform or dispatch failures are reported as an exception point,
                        // and the finally block still closes the dialog.
                        ComReport.reportExpPoint("com_download_success", exception.getMessage());
                    } finally {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        setProgressDialog(null);
                    }
                }
            });
        } catch (ComCheckException exception) {
            LogUtil2.exception(TAG, "onSuccess IllegalComException", exception);
            onError();
        }
    }

    @Override
    public void onError() {
        // The failed and succeeded flags are set on the calling thread. The started reset, fail
        // report, map removal and dialog work are posted to the UI thread.
        downloadFailed = true;
        downloadSucceeded = false;

        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloadStarted = false;
                // dialogShown is fixed at the first progress event and stays false if none came,
                // so it picks the UI or the silent fail report.
                if (dialogShown) {
                    ComReport.UpdateReport.reportUiFail(remoteComponent.id, remoteComponent.version);
                } else {
                    ComReport.UpdateReport.reportSilentFail(remoteComponent.id, remoteComponent.version);
                }
                ComDownloadManager.pendingCallbacks.remove(remoteComponent);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    // The toast shows only when a progress dialog was attached, so silent
                    // downloads fail without a message.
                    MToast.show(AppContextHolder.getContext(), "加载失败，请重试");
                }
                setProgressDialog(null);
            }
        });
    }
}
