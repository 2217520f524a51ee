/*
 * Retry button handler built by TipViewListener.showError; a click shows the loading state and
 * then reloads the hybrid view.
 */
package com.baidu.bainuo.component.context;

import android.view.View;

import com.baidu.tuan.core.util.Log;

/**
 * 重试按钮的监听
 */
final class TipRetryClickListener implements View.OnClickListener {
    final TipViewListener owner;

    TipRetryClickListener(TipViewListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Log.d(HybridView.logTag, "set click retry");
        owner.showLoading();
        owner.view.reload();
    }

}
