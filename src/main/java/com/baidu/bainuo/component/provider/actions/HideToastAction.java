package com.baidu.bainuo.component.provider.actions;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.util.ToastUtils;
import org.json.JSONObject;

/**
 * 隐藏提示
 */
public class HideToastAction extends AbstractUIProvider {

    @Override
    public ServiceResult call(HostContext hostContext, JSONObject args, Component component, String invocationId) {
        ToastUtils.cancel();
        return ServiceResult.success();
    }
}
