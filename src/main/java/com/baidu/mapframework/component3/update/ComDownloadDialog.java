/*
 * A DialogFragment that shows download progress for one remote component. When it is created it
 * starts the download, unless the shared ComDownloadCallback already has one running.
 * setDownloadTarget must be called before showDialog, which uses the callback without a null
 * check. The callback's dialogVisible flag is set on show and cleared on destroy, so
 * ComDownloadManager opens only one dialog at a time.
 */
package com.baidu.mapframework.component3.update;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.baidu.mapframework.component3.ComConfig;
import com.baidu.mapframework.component3.update.worker.ComponentDownloader;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.File;
import java.io.IOException;

public class ComDownloadDialog extends DialogFragment {

    private RemoteComponent remoteComponent;

    private ComDownloadCallback downloadCallback;

    @Override
    public
    @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        UpdateProgressDialog progressDialog = new UpdateProgressDialog(this.getActivity());
        // A max of 100 matches the whole-percent values that ComDownloadCallback.onProgress3
        // passes to setProgress.
        progressDialog.setMax(100);
        if (downloadCallback != null) {
            downloadCallback.setProgressDialog(progressDialog);

            try {
                // If a download is already running, the new dialog only takes over its progress
                // updates.
                if (!downloadCallback.downloadStarted) {
                    File targetDir = ComConfig.getUpdateDir(AppContextHolder.getContext());
                    ComponentDownloader downloader = new ComponentDownloader(this.getActivity());
                    downloader.downloadComponent(remoteComponent, downloadCallback, false, targetDir);
                }
            } catch (IOException | com.baidu.mapframework.component3.runtime.exception.ComCheckException e) {
                // 下载启动失败时忽略
            }
        }
        return progressDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (downloadCallback != null) {
            LogUtil2.error("UIDownload", "onCancel");
            // Cancelling does not stop the download here; it only stops the redispatch after the
            // download succeeds.
            downloadCallback.cancelled = true;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadCallback != null) {
            downloadCallback.dialogVisible = false;
        }
        // Drops the callback, so the destroyed fragment no longer touches it.
        downloadCallback = null;
    }

    public void setDownloadTarget(RemoteComponent remoteComponent, ComDownloadCallback downloadCallback) {
        this.remoteComponent = remoteComponent;
        this.downloadCallback = downloadCallback;
    }

    public void showDialog(FragmentActivity activity) {
        // A missing or finishing activity is skipped and dialogVisible stays false, so a later
        // request can try again.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        show(activity.getSupportFragmentManager(), "com_download_dialog");
        downloadCallback.dialogVisible = true;
    }
}
