/*
 * Synchronous provider that hands back whatever fix the shared location service currently holds,
 * without starting or refreshing it.
 */
package com.baidu.bainuo.component.module.location;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.config.CityInfo2;
import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.module.location.base.LocationProviderBase;
import com.baidu.bainuo.component.provider.ServiceResult;

import org.json.JSONObject;

/**
 * <p>
 * 获取当前存储的Location信息
 * </p>
 * 
 */
public class GetLocation extends LocationProviderBase {

    @Override
    public ServiceResult call(HostContext hostContext, JSONObject params, Component component, String tag) {
        // buildLocation() yields an empty CityInfo2 rather than null when no fix is held, so
        // success is returned either way; the error code 1 result only covers an exception thrown
        // by success().
        CityInfo2 location = buildLocation();
        try {
            return ServiceResult.success(location);
        } catch (Exception ex) {
            ex.printStackTrace();
            return ServiceResult.create(1L, "no location");
        }
    }
}
