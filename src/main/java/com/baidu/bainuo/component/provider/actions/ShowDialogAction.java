/*
 * Shows a confirm dialog described by the call arguments and gives the callback to the dialog view
 * to answer. Any open dialog is dismissed first, and a DialogCloseCallback is registered so that
 * the dialog is dismissed again when the host's onStart fires.
 */
package com.baidu.bainuo.component.provider.actions;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;

import org.json.JSONObject;

public class ShowDialogAction extends IconResolver {

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public void execute(HostContext hostContext, JSONObject args, ServiceCallback callback, Component component,
            String invocationId) {

        hostContext.getDialogView().dismiss();
        if (!hostContext.isLoading()) {
            return;
        }
        hostContext.getDialogView().showConfirm(args, callback);

        // callback job, dismiss
        hostContext.addLifecycleCallback(new DialogCloseCallback(this, hostContext));

    }

}
