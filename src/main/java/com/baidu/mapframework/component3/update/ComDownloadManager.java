/*
 * When a request's component category cannot be served, decides whether to download the matching
 * remote component and how: with a progress dialog or silently. pendingCallbacks holds at most one
 * ComDownloadCallback per remote component, and repeated requests share it, so they reuse one
 * download. The callback removes itself when the download ends. The boolean result tells the
 * caller whether dispatching should stop.
 */
package com.baidu.mapframework.component3.update;

import android.support.v4.app.FragmentActivity;

import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component2.download.ComReport;
import com.baidu.mapframework.component3.ComConfig;
import com.baidu.mapframework.component3.loader.ComPlatform;
import com.baidu.mapframework.component3.loader.ComPlatformManager;
import com.baidu.mapframework.component3.runtime.ComDescriptor;
import com.baidu.mapframework.component3.update.worker.ComponentDownloader;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ComDownloadManager {

    /**
     * Read and written here, and cleared per component by ComDownloadCallback on the UI thread. It
     * is keyed by RemoteComponent, so lookups depend on that type's equals and hashCode.
     */
    static final Map<RemoteComponent, ComDownloadCallback> pendingCallbacks
            = new ConcurrentHashMap<>();

    /**
     * 分发错误, 进行升级处理
     *
     * @param activity 当前的的activity
     * @param request  请求对象
     * @param isSilent 是否支持静默升级
     * @return true: do not to dispatch anymore
     */
    public static boolean downloadAndDispatch(FragmentActivity activity, ComRequest request, boolean isSilent) {
        // The request is dispatched again once the download has finished.
        ComParams params = request.getParams();
        if (params != null) {
            // A request with no params gets no flag, but ComDownloadCallback treats a missing flag
            // as true anyway.
            params.setBooleanParameter("com_need_redispatch", true);
        }
        return downloadRemoteComponent(activity, request, isSilent);
    }

    public static boolean downloadRemoteComponent(FragmentActivity activity, ComRequest request, boolean isSilent) {
        LogUtil2.error("ComDownload", "downloadRemoteComponent");
        ComPlatform platform = ComPlatformManager.getInstance().getPlatform();
        if (platform == null) {
            return false;
        }

        // A non-null result means a local component already serves the category, and the method
        // returns true without downloading.
        ComDescriptor comDescriptor = platform.selectSeniorCom(request.getRequestCategory());

        if (comDescriptor == null) {
            List<RemoteComponent> components = ComPlatformManager.getInstance().getUpdater().getRemoteComponents();

            RemoteComponent remoteComponent = null;
            for (RemoteComponent value : components) {
                // Remote ids are compared against the normalized category id.
                if (value.id.equals(ComPlatform.normalizeComId(request.getRequestCategory()))) {
                    remoteComponent = value;
                    break;
                }
            }

            ComParams params = request.getParams();
            // A request that was already redispatched after a download is not downloaded again.
            // This stops a loop when the installed component still cannot serve it.
            if (params != null && params.getBooleanParameter("com_redispatch", false)) {
                return false;
            }

            if (remoteComponent == null) {
                LogUtil2.error("ComDownload", "dispatch failed, did not find remote com, err ...");
                // The mismatch is reported with an empty version because no remote entry exists.
                ComReport.UpdateReport.reportDownloadMismatch(ComPlatform.normalizeComId(request.getRequestCategory()), "");
                return false;
            }

            LogUtil2.error("ComDownload", "dispatch failed, did not find com, download...");
            ComDownloadCallback downloadCallback = pendingCallbacks.get(remoteComponent);
            if (downloadCallback == null) {
                downloadCallback = new ComDownloadCallback(remoteComponent, request);
                pendingCallbacks.put(remoteComponent, downloadCallback);
            }


            if (!isSilent) {
                // The callback keeps only the latest request, so that one is redispatched. No
                // second dialog opens while one is visible or after a success.
                if (!downloadCallback.downloadSucceeded && !downloadCallback.dialogVisible) {
                    LogUtil2.error("UIDownload", "show ComDownloadDialog");
                    downloadCallback.setRequest(request);
                    ComDownloadDialog downloadDialog = new ComDownloadDialog();
                    downloadDialog.setDownloadTarget(remoteComponent, downloadCallback);
                    downloadDialog.showDialog(activity);
                    ComReport.UpdateReport.reportDownloadUi(remoteComponent.id, remoteComponent.version);
                }
            } else {
                try {
                    // With no dialog, success and failure use the silent reports, and
                    // setProgressDialog(null) also clears cancelled.
                    if (!downloadCallback.downloadStarted) {
                        downloadCallback.setProgressDialog(null);
                        downloadCallback.setRequest(request);
                        File targetDir = ComConfig.getUpdateDir(activity);
                        ComponentDownloader downloader = new ComponentDownloader(activity);
                        downloader.downloadComponent(remoteComponent, downloadCallback, false, targetDir);
                        ComReport.UpdateReport.reportDownloadSilent(remoteComponent.id, remoteComponent.version);
                    }
                } catch (IOException e) {
                    ComReport.reportExpPoint("com_download", e.getMessage());
                } catch (com.baidu.mapframework.component3.runtime.exception.ComCheckException e) {
                    ComReport.reportExpPoint("com_download", e.getMessage());
                }
            }
            // Returns true whenever a remote match existed, even if the download could not start.
            return true;
        }

        return true;
    }

}
