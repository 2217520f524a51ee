package com.baidu.bainuo.component.provider.actions;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ServiceResult;

import org.json.JSONObject;

/**
 * 关闭加载对话框
 */
public class DismissLoadingAction extends AbstractUIProvider {

    @Override
    public ServiceResult call(HostContext hostContext, JSONObject args, Component component, String invocationId) {
        if (hostContext.getDialogView() != null) {
            hostContext.getDialogView().dismiss();
        }
        return ServiceResult.success();
    }
}
