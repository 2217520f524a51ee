/*
 * Turns a failed InstallResult into a LoadStatus and reports it to the SyncProgressListener's
 * callback on the main handler. Unless the result asks for a retry, a usable history version kept
 * by the listener is offered instead, as HISTORY_FALLBACK.
 */
package com.baidu.bainuo.component.context;

import android.text.TextUtils;

import com.baidu.bainuo.component.download.ComponentInstaller.InstallResult;
import com.baidu.tuan.core.util.Log;

final class SyncErrorRunnable implements Runnable {
    final SyncProgressListener owner;
    final InstallResult error;

    SyncErrorRunnable(SyncProgressListener owner, InstallResult result) {
        this.owner = owner;
        this.error = result;
    }

    @Override
    public final void run() {
        int status;
        InstallResult installResult = error;
        // An error whose message contains No space is treated as a storage shortage. An IO_ERROR
        // becomes NO_SPACE, and a download or install failure becomes SYNC_NO_SPACE. Otherwise,
        // including a null error or an empty message, they become IO_ERROR or SYNC_FAILED. Types
        // not listed map to UNKNOWN_ERROR.
        if (installResult.getType() == InstallResult.SyncResultType.IO_ERROR) {
            if (installResult.getError() != null && !TextUtils.isEmpty(installResult.getError().getMessage())
                    && installResult.getError().getMessage().contains("No space")) {
                status = ComponentPageLoader.LoadStatus.NO_SPACE;// 存储空间不足
            } else {
                status = ComponentPageLoader.LoadStatus.IO_ERROR;// 其他读写错误
            }
        } else if (installResult.getType() == InstallResult.SyncResultType.DOWNLOAD_FAILED
                || installResult.getType() == InstallResult.SyncResultType.INSTALL_FAILED) {
            Log.i("srcomp", "同步失败了");
            if (installResult.getError() != null && !TextUtils.isEmpty(installResult.getError().getMessage())
                    && installResult.getError().getMessage().contains("No space")) {
                status = ComponentPageLoader.LoadStatus.SYNC_NO_SPACE;// 存储空间不足
            } else {
                status = ComponentPageLoader.LoadStatus.SYNC_FAILED;// 下载失败
            }
        } else if (installResult.getType() == InstallResult.SyncResultType.NO_NETWORK) {
            status = ComponentPageLoader.LoadStatus.NETWORK_ERROR; // 没有网络
        } else if (installResult.getType() == InstallResult.SyncResultType.TIMEOUT) {
            status = ComponentPageLoader.LoadStatus.TIMEOUT;// 网络超时
        } else if (installResult.getType() == InstallResult.SyncResultType.RETRY) {
            status = ComponentPageLoader.LoadStatus.RETRY;// 重试
            Log.i("srcomp", "同步失败了，准备重试");
        } else {
            status = ComponentPageLoader.LoadStatus.UNKNOWN_ERROR;
            Log.i("srcomp", "同步失败了 default");
        }
        // Fallback needs a status other than RETRY, a cached component whose config is loaded and
        // a cached page whose file exists. For example, a TIMEOUT with usable history reports
        // HISTORY_FALLBACK. RETRY always reports RETRY, with a null component and page.
        if (status != ComponentPageLoader.LoadStatus.RETRY && owner.cachedComp != null && owner.cachedPage != null
                && owner.cachedComp.isConfigLoaded() && owner.cachedPage.isFileExists()) {//错误处理做降级
            owner.callback.onResult(owner.cachedComp, owner.cachedPage, ComponentPageLoader.LoadStatus.HISTORY_FALLBACK, -1, -1);
        } else {
            owner.callback.onResult(null, null, status, -1, -1);
        }
    }
}
