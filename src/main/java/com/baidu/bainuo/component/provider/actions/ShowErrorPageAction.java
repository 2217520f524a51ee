/*
 * Shows the host's error page and returns a ServiceResult directly instead of using a callback. It
 * fails when there is no tip view or the host has stopped loading; otherwise it passes text, flag
 * and type to showErrorPage.
 */
package com.baidu.bainuo.component.provider.actions;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.tuan.core.util.Log;

import org.json.JSONObject;

public class ShowErrorPageAction extends IconResolver {

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public ServiceResult call(HostContext hostContext, JSONObject args, Component component, String invocationId) {

        if (hostContext.getTipView() == null) {
            Log.e("UIProvider", "tipView is null!!");
            return ServiceResult.failure();
        }
        if (!hostContext.isLoading()) {
            return ServiceResult.failure();
        }

        // flag defaults to 0 when absent, but type must be given.
        int errorType = args.optInt("flag");
        int imageType = args.optInt("type", -2);
        // 未传type时imageType为-2，视为参数错误
        if (imageType == -2) {
            return ServiceResult.create(60011L, "type 参数错误");
        }

        hostContext.getTipView().showErrorPage(args.optString("text"), errorType, imageType);
        return ServiceResult.success();
    }

}
