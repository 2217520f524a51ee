/*
 * Adds a new ReShowListener on each call, so the caller's callback gets success when the page
 * pauses; nothing is answered right away.
 */
package com.baidu.bainuo.component.provider.page;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;

import org.json.JSONObject;

public class ReShowAction extends Service2 {

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public void execute(HostContext context, JSONObject args, ServiceCallback callback,
            Component service, String action) {
        context.addLifecycleCallback(new ReShowListener(this, callback));
    }

}
