package com.baidu.bainuo.component.provider.device;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceRegistry;
import com.baidu.bainuo.component.provider.ServiceResult;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS桥 device 服务：getInfo 返回设备型号、系统版本、屏幕尺寸与设备标识
 */
public class DeviceProvider extends ServiceRegistry {

    public DeviceProvider() {
        addService("getInfo", new GetInfo());
    }

    static final class GetInfo extends Service2 {
        @Override
        public boolean isAsync() {
            return false;
        }

        @Override
        public ServiceResult call(HostContext context, JSONObject params, Component component, String method) {
            try {
                JSONObject json = new JSONObject();
                json.put("model", Build.MODEL);
                json.put("os", "android");
                json.put("osVersion", Build.VERSION.RELEASE);
                json.put("screenWidth", AppEnvironment.getScreenWidth());
                json.put("screenHeight", AppEnvironment.getScreenHeight());
                json.put("deviceId", AppEnvironment.getDeviceId());
                return ServiceResult.success(json);
            } catch (JSONException e) {
                return ServiceResult.failure();
            }
        }
    }
}
