package com.baidu.bainuo.component.provider;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.util.Bridgeable;

import org.json.JSONObject;

public abstract class Service2  implements Bridgeable {
    public interface ServiceCallback extends ProviderAction.Callback {
        public void onResult(ServiceResult result);
    }

    public abstract boolean isAsync();

    public void execute(HostContext context, JSONObject param, ServiceCallback callback, Component component, String command) {
    }

    public ServiceResult call(HostContext context, JSONObject params, Component component, String method)  {
        return null;
    }

}
