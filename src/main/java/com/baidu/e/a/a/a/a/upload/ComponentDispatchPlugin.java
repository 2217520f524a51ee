/*
 * Bridges a hybrid-page call into the component framework. execute reads "category" and "target"
 * from the JSON arguments and copies the optional base_params object into a map. It wraps these in
 * dispatch parameters and hands the request to the shared component manager. The callback gets one
 * success or failure, from the manager's boolean answer or from any exception while building the
 * request.
 */
package com.baidu.e.a.a.a.a.upload;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class ComponentDispatchPlugin extends Service2 {
    @Override
    public boolean isAsync() {
        // Returning false marks the service as synchronous; every path below calls the callback
        // exactly once before execute returns.
        return false;
    }

    @Override
    public void execute(HostContext hostContext, JSONObject args, ServiceCallback asyncCallback, Component component, String callbackId) {
        boolean res = false;

        try {
            DefaultComRequestFactory requestFactory = new DefaultComRequestFactory();
            // getString throws when "category" or "target" is missing, and the catch below turns
            // that into a failure result; the action name is fixed as DISPATCH.
            ComRequest request = requestFactory.newComRequest(args.getString("category"), "DISPATCH");
            ComBaseParams comBaseParams = new ComBaseParams();
            comBaseParams.setTargetParameter(args.getString("target"));
            HashMap<String, Object> baseParams = new HashMap<>();
            JSONObject obj = args.optJSONObject("base_params");
            if (obj != null) {
                Iterator<String> it = obj.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    Object value = obj.get(key);
                    // Nested objects are flattened to their JSON text, so a value {"b":1} is
                    // stored as the string {"b":1}; arrays, numbers and strings are stored as
                    // parsed.
                    if (value != null && value instanceof JSONObject) {
                        value = value.toString();
                    }
                    baseParams.put(key, value);
                }
            }
            comBaseParams.setBaseParameters(baseParams);
            request.setParams(comBaseParams);
            res = ComponentManager.getComponentManager().dispatch(request);

        } catch (Exception e) {
            // Returning here skips the res check below, so the failure is reported only once.
            asyncCallback.onResult(ServiceResult.failure());
            return;
        }

        if (res) {
            asyncCallback.onResult(ServiceResult.success());
        } else {
            asyncCallback.onResult(ServiceResult.failure());
        }
    }
}
