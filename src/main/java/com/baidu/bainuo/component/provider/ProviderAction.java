package com.baidu.bainuo.component.provider;

import com.baidu.bainuo.component.context.ComponentContext;
import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;

import org.json.JSONObject;

/**
 * 以 ComponentContext 与 Callback 执行的服务
 */
public abstract class ProviderAction extends Service2 {

    public interface Callback {
        void onResult(ServiceResult result);
    }

    public void execute(ComponentContext context, JSONObject params, Callback callback,
                        Component component, String page) {
    }

    @Override
    public void execute(HostContext context, JSONObject params, ServiceCallback callback,
                        Component component, String page) {
        execute((ComponentContext) context, params, (Callback) callback, component, page);
    }
}
