/*
 * Click listener for the keyword field of AddSearchBarAction. Each click sends a success with no
 * data, so the keyword itself is not passed back to the caller.
 */
package com.baidu.bainuo.component.provider.actions;

import android.view.View;

import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;

final class SearchClickListener implements View.OnClickListener {
    final Service2.ServiceCallback callback;
    final AddSearchBarAction owner;

    SearchClickListener(AddSearchBarAction owner, Service2.ServiceCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }


    @Override
    public final void onClick(View v) {
        callback.onResult(ServiceResult.success());
    }
}
