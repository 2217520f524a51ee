/*
 * Lets a hybrid page switch the display mode by posting a ScreenConfig event on BMEventBus, FULL
 * when asked for "full" and a default config otherwise, then answering success within the same
 * call.
 */
package com.baidu.hybrid.plugin.device;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.e.a.a.a.a.mode.ScreenConfig;
import com.baidu.platform.comapi.util.BMEventBus;

import org.json.JSONObject;

/**
 * 显示模式插件
 */
public class ModeEventPlugin extends Service2 {

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public void execute(HostContext hybridContainer, JSONObject jsonObject, ServiceCallback asyncCallback, Component component, String scheme) {
        // A null argument object, a missing mode key or any other value, such as "normal", posts
        // the default ScreenConfig instead.
        if (jsonObject != null && "full".equals(jsonObject.optString("mode"))) {
            //全屏发此EVENT
            BMEventBus.getInstance().post(new ScreenConfig(ScreenConfig.DisplayMode.FULL));
        } else {
            BMEventBus.getInstance().post(new ScreenConfig());
        }
        asyncCallback.onResult(ServiceResult.success());
    }
}
