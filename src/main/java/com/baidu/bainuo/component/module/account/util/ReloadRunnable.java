/*
 * Posted by ReloadClickListener; hides the listener's loading view and reloads its web view.
 */
package com.baidu.bainuo.component.module.account.util;

import android.view.View;

class ReloadRunnable implements Runnable{
    final  ReloadClickListener clickListener;

    ReloadRunnable(ReloadClickListener onClickListener) {
        clickListener = onClickListener;
    }

    @Override
    public void run() {
        // INVISIBLE keeps the view's layout space, unlike GONE.
        clickListener.loadingView.setVisibility(View.INVISIBLE);
        clickListener.webView.reload();
    }
}
