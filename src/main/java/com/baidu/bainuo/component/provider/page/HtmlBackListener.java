package com.baidu.bainuo.component.provider.page;

import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.tuan.core.util.Log;

class HtmlBackListener extends BackPressAction.BackPressListener {
    final BackPressAction owner;

    HtmlBackListener(BackPressAction arg1, Service2.ServiceCallback arg2) {
        arg1.super(arg2);
        this.owner = arg1;
        return;
    }

    @Override
    public boolean onBackPressed() {
        Log.d(BackPressAction.TAG, "going to html page from native.");
        this.callback.onResult(ServiceResult.success());
        return true;
    }
}
