/*
 * Click listener for the title bar's back control: it calls onBackPressed on the title view's
 * context when that context is an Activity, and otherwise does nothing.
 */
package com.baidu.bainuo.component.context.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.View;

final class BackClickListener implements View.OnClickListener {

    final DefaultTitleView titleView;

    BackClickListener(DefaultTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    @TargetApi(5)
    public final void onClick(View v) {
        if (titleView.context instanceof Activity) {
            ((Activity) titleView.context).onBackPressed();
        }
    }
}
