/*
 * Receives ComponentPageLoader status callbacks for one HybridView and turns each into reporter
 * logs, tip updates, download flags or an error screen. The loaded flag is shared with
 * OldVersionClickListener. Once either of them sets it, or once the view stops loading, further
 * callbacks are ignored. Status codes are translated through LoadStatusSwitchMap before a branch
 * is chosen.
 */
package com.baidu.bainuo.component.context;

import android.view.View;
import android.widget.Toast;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.model.PageInfo;

/**
 * 监听组件下载及解析的回调，用于页面内的更新，展示等行为。
 */
final class CompLoadListener implements ComponentPageLoader.PageLoadCallback {
    final HybridView view;
    /**
     * Set after the component is shown, either by the success branch or by choosing the old
     * version; it keeps the component from being shown twice.
     */
    boolean loaded;

    CompLoadListener(HybridView view) {
        this.view = view;
        this.loaded = false;
    }

    @Override
    public final void onResult(final Component event, final PageInfo comp,
            int stateCode, final int progress, final long elapsed) {
        if (!view.isLoading() || loaded) {
            // 已停止加载或已加载完成
            return;
        }

        // Every status except OPENED stops the timeline, so only OPENED callbacks leave it
        // running.
        if (stateCode != ComponentPageLoader.LoadStatus.OPENED) {
            view.timeline.stop();
        }

        // 状态码先经映射表转换为分支序号
        switch (LoadStatusSwitchMap.cases[stateCode - 1]) {
        case 1:
            view.reporter.report(false, "[loadComp fail and retry]");
            break;

        case 2:
            view.reporter.report(false, "[loadComp refresh manifest]");
            break;

        /**
         * 更新失败，使用旧版本进行展示。
         */
        case 3:
            view.reporter.report(false,
                    "[loadComp sync fail and exist old version]");
            Toast.makeText(view.getContext(), "更新失败，进入旧版页面...",
                    Toast.LENGTH_SHORT).show();
            // The old version is shown without setting loaded, so only the isLoading check guards
            // later callbacks.
            view.onCompLoaded(event, comp, false);
            break;

        /**
         * 加载成功。
         */
        case 4:

            // pendingAction holds flags gathered from earlier callbacks, such as DOWNLOAD from
            // branch 7, and is dispatched before EXIST is added.
            view.dispatchPendingIntent(view.pendingAction);

            // EXIST is OR-ed in, which keeps flags already set, such as UPDATE or DOWNLOAD.
            view.downloadState |= HybridView.CompFlags.EXIST;

            view.getTipView().hideTip();
            view.getTipView().showLoading();
            view.reporter.report(false, "[loadComp suc]");
            view.onCompLoaded(event, comp, false);
            loaded = true;

            // Elapsed time runs from view.lastLoadTime to now; for example, a lastLoadTime of 1000
            // and a current time of 3500 report 2500.
            view.reportDownloadElapsed(System.currentTimeMillis()
                    - view.lastLoadTime);
            break;

        /**
         * 存在旧版本，可点击进入旧版本进行展示。
         */
        case 5:
            view.downloadState |= HybridView.CompFlags.UPDATE;
            view.reporter.report(false, "[loadComp sync and exist old version]");
            // Clicking this listener shows the existing version and sets loaded on this listener.
            View.OnClickListener listener = new OldVersionClickListener(
                    this, event, comp);

            view.getTipView().showTip(event, comp, listener);
            view.getTipView().updateProgress(progress, elapsed);
            break;

        case 6:
            view.reporter.report(false, "[loadComp sync after refresh manifest]");
            view.getTipView().updateProgress(progress, elapsed);
            break;

        case 7:
            view.getTipView().updateProgress(progress, elapsed);
            view.downloadState |= HybridView.CompFlags.DOWNLOAD;
            // DOWNLOAD is also recorded in pendingAction, so the success branch later passes it to
            // dispatchPendingIntent.
            view.pendingAction |= HybridView.CompFlags.DOWNLOAD;
            break;

        case 8:
            // Only 404 passes 0 as the last argument; every other error branch passes 1.
            view.showError(404, "页面有些问题，请稍后再试", 0);
            break;

        case 9:
            view.showError(405, "页面有些问题，请稍后再试", 1);
            break;

        case 10:
            view.showError(406, "页面有些问题，请稍后再试", 1);
            break;

        case 11:
            // Branches 11 and 13 call reportStorage before showing their error.
            view.reportStorage();
            view.showError(407, "页面有些问题，请稍后再试", 1);
            break;

        case 12:
            view.showError(408, "页面有些问题，请稍后再试", 1);
            break;

        case 13:
            view.reportStorage();
            view.showError(413, "页面有些问题，请稍后再试", 1);
            break;

        case 14:
            view.showError(409, "页面有些问题，请稍后再试", 1);
            break;

        case 15:
            view.showError(410, "页面有些问题，请稍后再试", 1);
            break;

        case 16:
            view.showError(411, "页面有些问题，请稍后再试", 1);
            break;

        default:
            // Any branch number outside 1 to 16 ends here with code 412.
            view.showError(412, "页面有些问题，请稍后再试", 1);
            break;
        }
    }
}
