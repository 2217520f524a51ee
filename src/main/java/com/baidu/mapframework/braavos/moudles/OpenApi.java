package com.baidu.mapframework.braavos.moudles;

import android.text.TextUtils;

import com.baidu.baidumaps.entry.ActivityEntry;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.braavos.BraavosModule;
import com.baidu.mapframework.braavos.CallbackContext;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 处理OpenApi的协议
 *
 */
public class OpenApi extends BraavosModule {
    @Override
    public boolean execute(String action, JSONArray rawArgs, CallbackContext callback) throws JSONException {
        switch(action) {
            case "openApi":
                // With no URL given, the action counts as unhandled and the callback is not
                // answered.
                if (rawArgs == null || rawArgs.length() == 0) {
                    return false;
                }
                ActivityEntry controller = new ActivityEntry(TaskManagerFactory.getTaskManager()
                        .getContainerActivity());
                OpenApiUrlHandler urlHandler = new OpenApiUrlHandler(controller);
                urlHandler.handleUrl(rawArgs.getString(0));
                // Success only means that handleUrl returned without throwing.
                callback.success();
                return true;
        }
        return false;
    }

    @Override
    public boolean onOverrideUrlLoading(String url) {
        boolean isHandled;
        if (!TextUtils.isEmpty(url) && url.startsWith("baidumap://")) {
            isHandled = true;
            ActivityEntry controller = new ActivityEntry(TaskManagerFactory.getTaskManager()
                    .getContainerActivity());
            OpenApiUrlHandler urlHandler = new OpenApiUrlHandler(controller);
            urlHandler.handleUrl(url);
        } else {
            isHandled = super.onOverrideUrlLoading(url);
        }
        return isHandled;
    }

}
