/*
 * Waits for the result of the page opened by StartPageAction with request code 2 and passes its
 * "_result" string extra to the page's callback.
 */
package com.baidu.bainuo.component.provider.page;

import android.content.Intent;

import com.baidu.bainuo.component.context.ActivityResultListener;
import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;

final class PostMessageResultListener implements ActivityResultListener {

    final StartPageAction owner;

    final HostContext context;

    final Service2.ServiceCallback callback;

    PostMessageResultListener(StartPageAction owner, HostContext context, Service2.ServiceCallback callback) {
        this.owner = owner;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other outcome, including a result for another request code or one without "_result",
        // reports error 50016.
        if (requestCode == 2 && data != null && data.hasExtra("_result")) {
            String result = data.getStringExtra("_result");
            this.callback.onResult(ServiceResult.success(result));
        } else {
            this.callback.onResult(ServiceResult.create(50016L, "postmessage 方法没有执行"));
        }
    }
}
