/*
 * Receives component loader events for one page request and relays them to the PageLoadCallback.
 * It posts small runnables on the ComponentPageLoader's mainHandler, so results arrive on the main
 * looper. Progress becomes PROGRESS. A successful install is checked for both component and page
 * before OPENED is sent. A failure goes to SyncErrorRunnable, together with the cached history for
 * fallback.
 */
package com.baidu.bainuo.component.context;

import com.baidu.bainuo.component.install.ComponentLoader;
import com.baidu.bainuo.component.download.ComponentInstaller.InstallResult;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.model.PageInfo;
import com.baidu.bainuo.component.util.ThreadUtils;
import com.baidu.tuan.core.util.Log;

final class SyncProgressListener implements ComponentLoader.LoadListener {
    final ComponentPageLoader owner;
    final ComponentPageLoader.PageLoadCallback callback;
    final String compId;
    final Component cachedComp;
    final PageInfo cachedPage;

    SyncProgressListener(ComponentPageLoader owner, ComponentPageLoader.PageLoadCallback callback, String comppage,
                         Component cachedComponent, PageInfo cachedPage) {
        this.owner = owner;
        this.callback = callback;
        // compId holds the page name, not the component id; onFinished uses it to look up the page
        // in the synced component.
        this.compId = comppage;// 跟组件的某一个页面绑定，而不是组件的所有页面
        this.cachedComp = cachedComponent;
        this.cachedPage = cachedPage;
    }

    @Override
    public final void onProgress(String componentId, int progress, long current, long total) {
        if (Log.isLoggable(3)) {
            Log.i("srcomp", "compId: " + componentId + " 进度同步: progress:" + progress + " totalBytes:" + total);
        }

        // owner.mainHandler must already have been set by preparePage when any event arrives.
        ThreadUtils.post(new ProgressRunnable(this, progress, current, total), owner.mainHandler);

    }

    @Override
    public final void onFinished(String componentId, boolean success, InstallResult result) {
        if (success) {// 同步成功
            // Success is checked again against the installed store. No component gives
            // UNKNOWN_ERROR and no page gives PAGE_MISSING, and neither case falls back to cached
            // history.
            Component syncComponent = owner.componentStore.getInstalledComponent(componentId);
            if (syncComponent == null) {
                Log.i("srcomp", "同步完成,返回成功，但未找到组件包");
                ThreadUtils.post(new NotFoundRunnable(this), owner.mainHandler);
            } else {
                PageInfo compPage = syncComponent.getPage(compId);
                if (compPage == null) {// 同步成功,没有对应的page
                    Log.i("srcomp", "同步完成,page 丢失");
                    ThreadUtils.post(new PageMissingRunnable(this), owner.mainHandler);
                } else {// 同步成功
                    Log.i("srcomp", "同步完成,page 正常");
                    owner.componentStore.getComponent(componentId);
                    ThreadUtils.post(new LoadSuccessRunnable(this, syncComponent, compPage), owner.mainHandler);
                }
            }

        } else {
            // 同步失败
            ThreadUtils.post(new SyncErrorRunnable(this, result), owner.mainHandler);
        }

    }
}
