package com.baidu.baidumaps.common.util;

import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;

/**
 * Asks the travel component for the travel information of a city (used when a search lands on a
 * city); the handler gets the component's answer. Without the component nothing is answered.
 */
public class TravelCityHelper {

    private TravelCityHelper() {
    }

    public static void requestTravelInfo(int cityCode, ComResponseHandler handler) {
        ComRequest request = new DefaultComRequestFactory().newComRequest("map.android.baidu.travel", "QUERY");
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter("travel_city_info");
        params.putBaseParameter("city_id", cityCode);
        request.setParams(params);
        try {
            ComponentManager.getComponentManager().request(request, handler);
        } catch (ComException e) {
            // no component, no travel information
        }
    }
}
