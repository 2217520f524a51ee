/*
 * Click listener created with a CustomTitleAction owner. Each click on the view it is attached to
 * sends a success with no data to the stored callback.
 */
package com.baidu.bainuo.component.provider.actions;

import android.view.View;

import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;

final class ButtonClickListener implements View.OnClickListener {
    final Service2.ServiceCallback callback;
    final CustomTitleAction owner;

    ButtonClickListener(CustomTitleAction owner, Service2.ServiceCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }


    @Override
    public final void onClick(View v) {
        callback.onResult(ServiceResult.success());
    }
}
