/*
 * Forwards a hybrid page's whole argument object onto the app event bus as a sticky event holding
 * its JSON text, posted with a delay argument of 100. execute reports success once the post call
 * returns, and failure only if serializing or posting throws.
 */
package com.baidu.e.a.a.a.a.upload;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.hybrid.bridge.StringHolder;
import com.baidu.platform.comapi.util.BMEventBus;

import org.json.JSONObject;

public class PostEventPlugin extends Service2 {

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public void execute(HostContext hybridContainer, JSONObject args, ServiceCallback asyncCallback, Component component, String callbackId) {
        try {
            BMEventBus.getInstance().postStickyDelay(new StringHolder(args.toString()), 100);
            asyncCallback.onResult(ServiceResult.success());
        } catch (Exception e) {
            asyncCallback.onResult(ServiceResult.failure());
        }
    }

}
