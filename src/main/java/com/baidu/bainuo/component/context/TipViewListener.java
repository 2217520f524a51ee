/*
 * ProgressView that forwards each call to the HybridView's tipOverlay and does nothing while the
 * overlay is null. Beyond forwarding, showError also reports the message, and it builds a retry
 * listener only for nonzero codes.
 */
package com.baidu.bainuo.component.context;

import android.view.View;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.model.PageInfo;
import com.baidu.bainuo.component.context.view.ProgressView;

/**
 * tipOverlay的实现监听，方便与外部进行调用
 */
final class TipViewListener implements ProgressView {
    final HybridView view;

    TipViewListener(HybridView view) {
        this.view = view;
    }

    @Override
    public final void showLoading() {
        if (view.tipOverlay != null) {
            view.tipOverlay.showLoading();
        }
    }

    @Override
    public final void showError(String msg, int code, int type) {
        if (view.tipOverlay != null) {
            // Code 0 gives a null listener, so no retry is offered; any other code gets a
            // TipRetryClickListener that reloads the view.
            view.tipOverlay.showError(msg, code == 0 ? null
                    : new TipRetryClickListener(this), type);
        }
        // Reporting does not depend on the overlay, so it still happens when tipOverlay is null.
        if (view.reporter != null) {
            view.reporter.report(msg);
        }
    }

    @Override
    public final void showTip(Component event, PageInfo comp,
            View.OnClickListener listener) {
        if (view.tipOverlay != null) {
            // The given listener becomes the overlay's retry listener; for example, the
            // old-version listener from CompLoadListener is installed this way.
            view.tipOverlay.setRetryListener(listener);
        }
    }

    @Override
    public final void setState(int state) {
        if (view.tipOverlay != null) {
            view.tipOverlay.setState(state);
        }
    }

    @Override
    public final void updateProgress(int progress, long elapsed) {
        if (view.tipOverlay != null) {
            view.tipOverlay.updateProgress(progress, elapsed);
        }
    }

    @Override
    public final void showUpdate() {
        if (view.tipOverlay != null) {
            view.tipOverlay.showUpdate();
        }
    }

    @Override
    public final void hideTip() {
        if (view.tipOverlay != null) {
            view.tipOverlay.hideTip();
        }
    }
}
