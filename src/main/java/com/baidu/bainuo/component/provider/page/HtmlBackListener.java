/*
 * Back-press listener attached by BackPressAction; on each back press it sends a success result to
 * whatever callback BackPressAction last stored, then returns true.
 */
package com.baidu.bainuo.component.provider.page;

import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.tuan.core.util.Log;

class HtmlBackListener extends BackPressAction.BackPressListener {
    final BackPressAction owner;

    HtmlBackListener(BackPressAction owner, Service2.ServiceCallback callback) {
        // The qualified super call is needed because the parent is an inner class of
        // BackPressAction.
        owner.super(callback);
        this.owner = owner;
    }

    @Override
    public boolean onBackPressed() {
        Log.d(BackPressAction.TAG, "going to html page from native.");
        this.callback.onResult(ServiceResult.success());
        return true;
    }
}
