/*
 * Base class for a named service: subclasses report isAsync and override call for a direct result,
 * or execute for callback delivery.
 */
package com.baidu.bainuo.component.provider;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.util.Bridgeable;

import org.json.JSONObject;

public abstract class Service2  implements Bridgeable {
    /**
     * 对话框等界面结果的回调
     */
    public interface ProviderCallback {
        public void onResult(ServiceResult result);
    }

    public interface ServiceCallback extends ProviderAction.Callback, ProviderCallback {
        public void onResult(ServiceResult result);
    }

    public abstract boolean isAsync();

    /**
     * Default path: runs call and hands a non-null result to a non-null callback, so a subclass
     * overriding neither method leaves the callback uncalled.
     */
    public void execute(HostContext context, JSONObject param, ServiceCallback callback, Component component, String command) {
        ServiceResult result = call(context, param, component, command);
        if (result != null && callback != null) {
            callback.onResult(result);
        }
    }

    public ServiceResult call(HostContext context, JSONObject params, Component component, String method)  {
        return null;
    }

}
