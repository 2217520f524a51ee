/*
 * Synchronous service that passes a "url" parameter to the host app's open-API URL handler, built
 * on the task manager's container activity. It reports failure only when the parameter is missing.
 * Otherwise it reports success once handleUrl returns, whatever the handler did with the URL.
 */
package com.baidu.e.a.a.a.a.upload;

import com.baidu.baidumaps.entry.ActivityEntry;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import org.json.JSONObject;

public class OpenApiPlugin extends Service2 {
    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public void execute(HostContext hostContext, JSONObject param, ServiceCallback callback, Component component, String eventName) {
        String url = null;
        // Only the key's presence is checked, so an empty url string still reaches the handler.
        if (param != null && param.has("url")) {
            url = param.optString("url");
        } else {
            callback.onResult(ServiceResult.failure());
            return;
        }
        ActivityEntry entry = new ActivityEntry(TaskManagerFactory.getTaskManager().getContainerActivity());
        OpenApiUrlHandler openApiUrlHandler = new OpenApiUrlHandler(entry);
        // Success is sent right after this call, without any outcome from the handler.
        openApiUrlHandler.handleUrl(url);
        callback.onResult(ServiceResult.success());
    }

}
