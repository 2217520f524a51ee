/*
 * Switches the host's tip view to its loading page and returns a result directly. It fails without
 * showing anything when the host has no tip view, which it logs, or when the host has stopped
 * loading.
 */
package com.baidu.bainuo.component.provider.actions;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.tuan.core.util.Log;

import org.json.JSONObject;

public class ShowLoadingPageAction extends IconResolver {

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public ServiceResult call(HostContext hostContext, JSONObject args, Component component, String invocationId) {

        if (hostContext.getTipView() == null) {
            Log.e("UIProvider", "tipView is null!!");
            return ServiceResult.failure();
        }

        if (!hostContext.isLoading()) {
            return ServiceResult.failure();
        }

        hostContext.getTipView().showLoadingPage();
        return ServiceResult.success();
    }

}
