/*
 * Host lifecycle hook from ShowTitleListAction that closes its action sheet in onStart, calling
 * dismiss only while the dialog is still showing.
 */
package com.baidu.bainuo.component.provider.actions;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.widget.ActionSheetDialog;

class DismissCallback extends HostContext.HostContextAdapter {
    final ShowTitleListAction owner;
    final ActionSheetDialog dialog;

    DismissCallback(ShowTitleListAction owner, ActionSheetDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;

    }

    @Override
    public void onStart() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
