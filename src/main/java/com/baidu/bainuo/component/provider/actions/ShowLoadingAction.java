/*
 * Shows a progress dialog set up by the call arguments and returns the outcome directly. Any
 * current dialog is dismissed first, even when the call then fails because the host is no longer
 * loading.
 */
package com.baidu.bainuo.component.provider.actions;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ServiceResult;

import org.json.JSONObject;

public class ShowLoadingAction extends IconResolver {

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public ServiceResult call(HostContext hostContext, JSONObject args, Component component, String invocationId) {

        hostContext.getDialogView().dismiss();
        if (!hostContext.isLoading()) {
            return ServiceResult.failure();
        }
        hostContext.getDialogView().showProgress(args);
        return ServiceResult.success();
    }

}
