/*
 * Host lifecycle hook registered by ShowDialogAction. When the host calls onStart, it dismisses
 * the dialog the stored context currently shows, provided the context has a dialog view.
 */
package com.baidu.bainuo.component.provider.actions;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.context.view.DialogView;

class DialogCloseCallback extends HostContext.HostContextAdapter {
    final ShowDialogAction owner;
    final HostContext context;

    DialogCloseCallback(ShowDialogAction owner, HostContext context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onStart() {
        DialogView dialogView = context.getDialogView();
        if (dialogView != null) {
            dialogView.dismiss();
        }
    }

}
