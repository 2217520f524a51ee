/*
 * Performs one full component update pass on a TaskRunner thread. It clears stored components if
 * the app version changed, loads the local list and fetches the remote list. It then selects
 * newer, allowed entries and downloads them into the update temp directory. Last, it hands the old
 * and new lists to a CleanComTask submitted to the same runner. Any exception in these steps is
 * logged and ends the pass, so the clean task is submitted only when every step before it
 * succeeded.
 */
package com.baidu.mapframework.component3.update.worker;

import android.content.Context;

import com.baidu.mapframework.component3.ComConfig;
import com.baidu.mapframework.component3.runtime.ComDescriptor;
import com.baidu.mapframework.component3.store.ComponentStore;
import com.baidu.mapframework.component3.update.RemoteComponent;
import com.baidu.mapframework.component3.update.UpdatePrefs;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.File;
import java.util.LinkedList;

public class UpdateTask extends Task {

    private static final String tag = UpdateTask.class.getName();

    public UpdateTask(Context context, TaskRunner taskRunner) {
        super(context, taskRunner);
    }

    @Override
    public void run() {
        LogUtil2.debug(tag, "run");
        try {
            // [0] 处理 Maps 版本覆盖更新
            handleVersionOverride();

            // [1] 读取本地组件列表
            LinkedList<ComDescriptor> localComponents = ComponentStore.loadComponents(context);

            // [2] 刷新远程组件列表
            ComponentPuller componentPuller = new ComponentPuller(context);
            LinkedList<RemoteComponent> remoteComponents = componentPuller.fetchRemoteComponents();

            // [3] 选择需要更新的组件
            ComponentSelector selector = new ComponentSelector(context, localComponents);
            LinkedList<RemoteComponent> updateComponents = selector.selectUpdates(remoteComponents);

            // [4] 下载更新组件
            ComponentDownloader comDownloader = new ComponentDownloader(context);
            File downloadDir = ComConfig.getUpdateTmpDir(context);
            // Only downloads that passed the MD5 check come back here. The CleanComTask is queued
            // from inside run, so the runner still counts this task as pending and does not shut
            // down before the clean task is in.
            LinkedList<ComDescriptor> newComponents = comDownloader.downloadComponents(updateComponents, downloadDir);

            // [5] submit clean component task
            taskRunner.submit(new CleanComTask(context, taskRunner, localComponents, newComponents));
        } catch (Throwable e) {
            LogUtil2.error(tag, "run exception", e);
        }
    }

    /**
     * 处理 Maps 版本覆盖更新：
     * app 版本号有更新时，清除本地所有组件
     */
    private void handleVersionOverride() {
        UpdatePrefs preference = new UpdatePrefs(context);
        if (preference.isStoreAppVersionChanged()) {
            // The stored version is saved only after clearing succeeds, so if clearing throws, the
            // change is seen again and retried on the next run. The exception is swallowed and
            // this pass carries on either way.
            try {
                // app 版本号有更新时，清除本地所有组件
                ComponentStore.clearComponents(context);
                preference.saveStoreAppVersion();
            } catch (Throwable e) {
                LogUtil2.warn(tag, "handleVersionOverride exception", e);
            }
        }
    }

}
