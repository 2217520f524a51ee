/*
 * Service entry for movie payment: each execute builds a fresh MoviePayHandler on the host's
 * activity context and starts pay, with results delivered only through the callback.
 */
package com.baidu.bainuo.component.module.moviepay;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;

import org.json.JSONObject;

public class MoviePayService extends Service2 {

    @Override
    public void execute(HostContext context, JSONObject param, ServiceCallback callback, Component component, String command) {
        new MoviePayHandler(context.getActivityContext()).pay(param, callback);
    }

    @Override
    public boolean isAsync() {
        return false;
    }
}
