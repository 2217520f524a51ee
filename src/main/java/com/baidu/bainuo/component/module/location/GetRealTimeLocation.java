/*
 * Answers a location request once. When the service status is 2 the callback gets the current fix
 * at once. Otherwise a one-shot RealTimeLocationListener is registered and refresh() asks for a
 * new fix, whose result or failure reaches the callback through that listener.
 */
package com.baidu.bainuo.component.module.location;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.module.location.base.LocationProviderBase;
import com.baidu.bainuo.component.provider.Service2;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.tuan.core.locationservice.LonLatListener;

import org.json.JSONObject;

/**
 * <p>
 * 已定位成功则直接回调，否则刷新位置信息后再回调
 * </p>
 * 
 */
public class GetRealTimeLocation extends LocationProviderBase {

    private static final String PROVIDER_NAME = "comp_location_realtime";

    @Override
    public void execute(HostContext hostContext, JSONObject params, Service2.ServiceCallback callback,
            Component component, String tag) {

        int locStatus = locationService.status();
        if (locStatus == 2) {
            callback.onResult(ServiceResult.success(buildLocation()));

        } else {
            LonLatListener locationListener = new RealTimeLocationListener(this, callback);
            locationService.addLonLatListener(locationListener);
            // The listener is added before refresh() because refresh() can notify synchronously
            // with the cached fix before it returns.
            locationService.refresh();
        }
        super.execute(hostContext, params, callback, component, tag);
    }
}
