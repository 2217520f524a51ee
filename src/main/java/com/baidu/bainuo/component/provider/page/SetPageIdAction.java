/*
 * Assigns a caller-chosen ID to the host activity by pushing it on ActivityStack. On success it
 * answers the callback and adds a SetPageIdListener for the context.
 */
package com.baidu.bainuo.component.provider.page;

import android.text.TextUtils;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ServiceResult;

import org.json.JSONObject;

public class SetPageIdAction extends PageBackAction {

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public void execute(HostContext context, JSONObject args, ServiceCallback callback,
                        Component service, String action) {
        String id = args.optString("pageId");
        if (TextUtils.isEmpty(id)) {
            callback.onResult(ServiceResult.create(50030, "ID为空，请设置非空的ID字符串"));
        } else {
            // A return of -5 from pushPage is treated as an already-registered ID and answered
            // with 50031; any other value counts as success.
            if (ActivityStack.pushPage(id, context.getActivityContext()) == -5) {
                callback.onResult(ServiceResult.create(50031, "此ID已经被注册，请重新注册"));
            } else {
                callback.onResult(ServiceResult.success());
                context.addLifecycleCallback(new SetPageIdListener(this, context));
            }
        }
    }
}
