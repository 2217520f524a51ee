/*
 * Answers a synchronous call with the current location built by the base class, wrapped as a
 * success result; without a valid fix it still succeeds, carrying a CityInfo2 with no fields
 * filled in.
 */
package com.baidu.e.a.a.a.a.location;

import com.baidu.bainuo.component.config.CityInfo2;
import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ServiceResult;

import org.json.JSONObject;

/**
 * 获取当前位置组件Component
 */
public class CurrentLocationComponent extends BaseLocationComponent {


    @Override
    public ServiceResult call(final HostContext hybridContainer, JSONObject jsonParam, Component component, String secondLevelAction) {
        ServiceResult result = null;
        CityInfo2 cityInfo = buildCurrentLocation();
        try {
            result = ServiceResult.success(cityInfo);
        }  catch (Exception e) {
            e.printStackTrace();
            // Error code 1 with "no location" is returned only if building the success result
            // throws.
            result = ServiceResult.create(1L, "no location");
        }
        return result;
    }
}
