package com.baidu.bainuo.component.provider.actions;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ServiceResult;

import org.json.JSONObject;

/**
 * 隐藏错误页
 */
public class HideErrorPageAction extends AbstractUIProvider {

    @Override
    public ServiceResult call(HostContext hostContext, JSONObject args, Component component, String invocationId) {
        if (hostContext.getTipView() == null) {
            return ServiceResult.failure();
        }
        hostContext.getTipView().hideTip();
        return ServiceResult.success();
    }
}
