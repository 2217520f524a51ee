/*
 * Downloads the packages chosen for component updates into a given directory and turns each file
 * that passes its MD5 check into a ComDescriptor. downloadComponents walks the list on the calling
 * thread. It passes each entry to downloadComponent and reports got-update, success or error for
 * each component. downloadComponent builds the target path and refuses any path that escapes the
 * directory. It reuses a file already present whose MD5 matches; otherwise it downloads the file
 * and then checks the MD5. Download progress goes out both as a ComUpdater broadcast and to an
 * optional caller callback.
 */
package com.baidu.mapframework.component3.update.worker;

import android.content.Context;
import android.net.Uri;

import com.baidu.mapframework.commonlib.utils.IO;
import com.baidu.mapframework.component2.download.ComReport;
import com.baidu.mapframework.component2.download.Md5Util;
import com.baidu.mapframework.component3.ComUtils;
import com.baidu.mapframework.component3.runtime.ComDescriptor;
import com.baidu.mapframework.component3.runtime.exception.ComCheckException;
import com.baidu.mapframework.component3.update.ComUpdater;
import com.baidu.mapframework.component3.update.RemoteComponent;
import com.baidu.platform.comapi.util.LogUtil2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

public class ComponentDownloader {

    private static final String tag = ComponentDownloader.class.getName();

    private final Context context;

    public ComponentDownloader(@NotNull Context context) {
        this.context = context;
    }

    /**
     * Returns only the components whose download and MD5 check succeeded, in input order. An
     * exception for one component is logged and reported, and then the loop moves on, so one bad
     * entry does not stop the rest.
     */
    @NotNull
    public LinkedList<ComDescriptor> downloadComponents(@NotNull LinkedList<RemoteComponent> updateComponents, File downloadDir) {
        final LinkedList<ComDescriptor> downloadSuccessComs = new LinkedList<>();
        for (RemoteComponent remoteComponent : updateComponents) {
            try {
                ComReport.UpdateReport.reportGotUpdate(remoteComponent.name, remoteComponent.version);
                // 直接在当前线程下载
                ComDescriptor component = downloadComponent(remoteComponent, null, true, downloadDir);
                // A null result means the MD5 did not match after download and goes to the error
                // report, while thrown exceptions go to the exception report instead.
                if (component != null) {
                    AddComTask.onComponentDownloaded(context, component);
                    ComReport.UpdateReport.reportSuccess(remoteComponent.name, remoteComponent.version);
                    downloadSuccessComs.add(component);
                } else {
                    ComReport.UpdateReport.reportError(remoteComponent.name, remoteComponent.version);
                }
            } catch (ComCheckException e) {
                ComReport.reportExpPoint("com_download", e.getMessage());
                LogUtil2.error(tag, "downloadRemoteComponent IllegalComException", e);
            } catch (Throwable e) {
                ComReport.reportExpPoint("com_download", e.getMessage());
                LogUtil2.error(tag, "downloadRemoteComponent Exception", e);
            }
        }
        return downloadSuccessComs;
    }

    @Nullable
    public ComDescriptor downloadComponent(@NotNull final RemoteComponent remoteComponent, final Downloader.DownloadCallback downloadCallback,
                                           boolean isSameThread, @NotNull final File downloadDir) throws IOException, ComCheckException {
        if (!downloadDir.exists()) {
            ComUtils.createDir(downloadDir);
        }
        // 构建下载文件路径
        final File targetFile = new File(downloadDir, remoteComponent.name + "_" + remoteComponent.version + "." + remoteComponent.extend);
        // The file name is name_version.extend; for example, name a, version 3 and extend apk give
        // a_3.apk. The parts come straight from the remote list, so this check keeps them from
        // resolving to a path outside downloadDir.
        if (!isInsideDir(downloadDir, targetFile)) {
            throw new IOException("download file path outside download dir: " + targetFile.getPath());
        }
        final ComDescriptor descriptor;
        // A file left over with the right MD5 is reused with no network access. The caller's
        // callback still gets full progress and completion, so it sees the same sequence as a real
        // download.
        if (targetFile.exists() && Md5Util.isFileMatchMD5(targetFile.getAbsolutePath(), remoteComponent.md5)) {
            if (downloadCallback != null) {
                downloadCallback.onProgress3((int) targetFile.length(), (int) targetFile.length());
                downloadCallback.onComplete(targetFile);
            }
            descriptor = new ComDescriptor(remoteComponent.name, remoteComponent.version, Uri.fromFile(targetFile));
        } else {
            // 开始下载
            Downloader.download(remoteComponent.url, new Downloader.DownloadCallback() {
                @Override
                public void onProgress3(long receivedB, long totalB) {
                    // Percent from byte counts: 512 received of 2048 gives 0.25 * 100 = 25.
                    int progress = (int) (receivedB * 1.0f / totalB * 100.0f);
                    ComUpdater.sendDownloadProgressBroadcast(context, remoteComponent, progress);
                    if (downloadCallback != null) {
                        downloadCallback.onProgress3(receivedB, totalB);
                    }
                }

                @Override
                public void onComplete(File outputFile) {
                    ComUpdater.sendDownloadProgressBroadcast(context, remoteComponent, 100);
                    if (downloadCallback != null) {
                        downloadCallback.onComplete(outputFile);
                    }
                }

                @Override
                public void onError() {
                    // The partial file is removed so a later run does not find it, and a progress
                    // of -1 tells broadcast listeners the download failed.
                    if (targetFile != null && targetFile.exists()) {
                        targetFile.delete();
                    }
                    ComUpdater.sendDownloadProgressBroadcast(context, remoteComponent, -1);
                    if (downloadCallback != null) {
                        downloadCallback.onError();
                    }
                }
            }, isSameThread, targetFile);

            // The MD5 is checked once download returns, whichever callback ran; a mismatch deletes
            // the file and yields null rather than throwing.
            if (!Md5Util.isFileMatchMD5(targetFile.getAbsolutePath(), remoteComponent.md5)) {
                IO.deleteFile(targetFile);
                LogUtil2.errorMsg(tag, "handleComDownloadResponse down com fail, md5 not match " + targetFile.getAbsolutePath());
                descriptor = null;
            } else {
                descriptor = new ComDescriptor(remoteComponent.name, remoteComponent.version, Uri.fromFile(targetFile));
            }
        }
        return descriptor;
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first, and
     * getCanonicalPath may throw IOException to the caller. The added trailing separator stops a
     * sibling with a shared prefix from passing: for dir /a/tmp and file /a/tmp2/x, /a/tmp2/x does
     * not start with /a/tmp/.
     */
    private static boolean isInsideDir(@NotNull File dir, @NotNull File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

}
