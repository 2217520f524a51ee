package com.baidu.bainuo.component.provider.env;

import android.os.Build;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.env.BatteryReceiver;
import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceRegistry;
import com.baidu.bainuo.component.provider.ServiceResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS桥 env 服务：getEnv 返回宿主应用与网络信息，getDevice 返回设备信息
 */
public class EnvProvider extends ServiceRegistry {

    public EnvProvider() {
        addService("getEnv", new GetEnv());
        addService("getDevice", new GetDevice());
    }

    static JSONObject deviceJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("model", Build.MODEL);
        json.put("os", "android");
        json.put("osVersion", Build.VERSION.RELEASE);
        json.put("screenWidth", AppEnvironment.getScreenWidth());
        json.put("screenHeight", AppEnvironment.getScreenHeight());
        json.put("deviceId", AppEnvironment.getDeviceId());
        json.put("battery", BatteryReceiver.getLevel());
        json.put("charging", BatteryReceiver.isCharging());
        return json;
    }

    static final class GetEnv extends Service2 {
        @Override
        public boolean isAsync() {
            return false;
        }

        @Override
        public ServiceResult call(HostContext context, JSONObject params, Component component, String method) {
            try {
                JSONObject json = new JSONObject();
                json.put("appName", AppEnvironment.getAppName());
                json.put("appVersion", AppEnvironment.getAppVersion());
                json.put("sdkVersion", AppEnvironment.getSdkVersion());
                json.put("clientName", AppEnvironment.getClientName());
                json.put("cityId", AppEnvironment.getCityId());
                json.put("network", AppEnvironment.getNetworkType());
                json.put("debug", AppEnvironment.isDebugMode());
                if (component != null) {
                    json.put("compId", component.getId());
                    json.put("compVersion", component.getVersion());
                }
                return ServiceResult.success(json);
            } catch (JSONException e) {
                return ServiceResult.failure();
            }
        }
    }

    static final class GetDevice extends Service2 {
        @Override
        public boolean isAsync() {
            return false;
        }

        @Override
        public ServiceResult call(HostContext context, JSONObject params, Component component, String method) {
            try {
                return ServiceResult.success(deviceJson());
            } catch (JSONException e) {
                return ServiceResult.failure();
            }
        }
    }
}
