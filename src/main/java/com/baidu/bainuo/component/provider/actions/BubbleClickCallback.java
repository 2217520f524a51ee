/*
 * Title-bar item for AddBubbleIconAction that carries a custom view instead of text and an icon.
 * The constructor passes the tag and view to TitleItem, and perform sends a success with no data
 * to the caller's callback.
 */
package com.baidu.bainuo.component.provider.actions;

import android.view.View;

import com.baidu.bainuo.component.context.view.TitleItem;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;

class BubbleClickCallback extends TitleItem {
    final AddBubbleIconAction owner;
    final Service2.ServiceCallback callback;

    BubbleClickCallback(AddBubbleIconAction owner, String placeHolder, View customView,
            Service2.ServiceCallback callback) {
        super(placeHolder, customView);
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void perform() {
        callback.onResult(ServiceResult.success());
    }
}
