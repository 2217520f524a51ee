/*
 * Turns a JSON request from the web side into a component request and hands it to the component
 * manager. The request goes either as a DISPATCH, whose boolean result decides the reply, or as an
 * INVOKE, which succeeds unless something throws. Both paths build the request from the first
 * argument's category, then attach its target and optional base_params through applyParams. Any
 * exception, including a missing category or target, ends in the same error reply.
 */
package com.baidu.mapframework.braavos.moudles;

import com.baidu.mapframework.braavos.BraavosModule;
import com.baidu.mapframework.braavos.CallbackContext;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompApi extends BraavosModule {
    @Override
    public boolean execute(String action, JSONArray rawArgs, CallbackContext callback) throws JSONException {
        switch(action) {
            case "dispatch":
                // Stays false if any step throws, so a parse failure and a refused dispatch give
                // the same error.
                boolean isSuccess = false;
                try {
                    JSONObject json = rawArgs.getJSONObject(0);
                    DefaultComRequestFactory factory = new DefaultComRequestFactory();
                    ComRequest request = factory.newComRequest(json.getString("category"),
                            "DISPATCH");
                    applyParams(request, json);
                    isSuccess = ComponentManager.getComponentManager().dispatch(request);
                } catch (Exception e) {
                }
                if (isSuccess) {
                    callback.success();
                } else {
                    callback.error("组件协议调起失败");
                }
                return true;
            case "invoke":
                try {
                    JSONObject json = rawArgs.getJSONObject(0);
                    DefaultComRequestFactory factory = new DefaultComRequestFactory();
                    ComRequest request = factory.newComRequest(json.getString("category"),
                            "INVOKE");
                    applyParams(request, json);

                    ComponentManager.getComponentManager().invoke(request);
                    callback.success();
                } catch (Exception e) {
                    callback.error("组件协议调起失败");
                }
                return true;
        }
        // Returned for actions other than dispatch and invoke, without touching the callback.
        return false;
    }

    /**
     * Copies target and base_params into fresh params; getString throws when target is absent, and
     * execute turns that into an error reply.
     */
    private void applyParams(ComRequest request, JSONObject json) throws Exception {
        ComBaseParams comBaseParams = new ComBaseParams();
        comBaseParams.setTargetParameter(json.getString("target"));

        Map<String, Object> baseParams = new HashMap<>();
        JSONObject jsonObject = json.optJSONObject("base_params");
        if (jsonObject != null) {
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                // Nested objects are flattened to their JSON text, while other values keep their
                // org.json type; for base_params {"a":1,"b":{"x":2}} the map holds a→1 and
                // b→"{"x":2}".
                if (jsonObject.get(key) instanceof JSONObject) {
                    baseParams.put(key, jsonObject.get(key).toString());
                } else {
                    baseParams.put(key, jsonObject.get(key));
                }
            }
        }
        comBaseParams.setBaseParameters(baseParams);

        request.setParams(comBaseParams);
    }
}
