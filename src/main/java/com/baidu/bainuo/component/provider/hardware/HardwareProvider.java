package com.baidu.bainuo.component.provider.hardware;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceRegistry;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.util.WifiInfo2;

import org.json.JSONObject;

/**
 * JS桥 hardware 服务：getWifiAround 返回附近与当前连接的Wi-Fi
 */
public class HardwareProvider extends ServiceRegistry {

    public HardwareProvider() {
        addService("getWifiAround", new GetWifiAround());
    }

    static final class GetWifiAround extends Service2 {
        @Override
        public boolean isAsync() {
            return false;
        }

        @Override
        public ServiceResult call(HostContext context, JSONObject params, Component component, String method) {
            return ServiceResult.success(WifiInfo2.getWifiInfo());
        }
    }
}
