/*
 * Maps the result of the activity StartBindLegacyAction started with request code 1 to the page
 * callback: success on RESULT_OK, error 50022 for any other result code.
 */
package com.baidu.bainuo.component.provider.page;

import android.app.Activity;
import android.content.Intent;

import com.baidu.bainuo.component.context.ActivityResultListener;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;

final class UnbindResultListener implements ActivityResultListener {

    final StartBindLegacyAction owner;
    final Service2.ServiceCallback callback;

    UnbindResultListener(StartBindLegacyAction owner, Service2.ServiceCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onActivityResult(int requestCode,int resultCode,Intent data) {
        // Any other request code leaves the callback untouched.
        if(1 == requestCode) {
            if(resultCode == Activity.RESULT_OK) {
                this.callback.onResult(ServiceResult.success());
                return;
            }

            this.callback.onResult(ServiceResult.create(50022L, "startbind failed"));
        }

    }
}
