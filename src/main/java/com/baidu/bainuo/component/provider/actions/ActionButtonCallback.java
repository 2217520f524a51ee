/*
 * Title-bar item built by AddActionButtonAction. The constructor passes type, label, icon and
 * style to TitleItem, and perform sends a success with no data to the caller's callback each time
 * the item is triggered.
 */
package com.baidu.bainuo.component.provider.actions;

import com.baidu.bainuo.component.context.view.TitleItem;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;

class ActionButtonCallback extends TitleItem {
    final AddActionButtonAction owner;
    final Service2.ServiceCallback callback;

    ActionButtonCallback(AddActionButtonAction owner, String type, CharSequence name, String icon, int style,
            Service2.ServiceCallback callback) {
        super(type, name, icon, style);
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void perform() {
        callback.onResult(ServiceResult.success());
    }
}
