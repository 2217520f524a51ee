package com.baidu.baidumaps.common.util;

import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;

/**
 * Asks the international component whether the city can be explored; the handler gets a Boolean
 * as the response content. Without the component nothing is answered.
 */
public class CityExploreChecker {

    private CityExploreChecker() {
    }

    public static void checkCityExplore(int cityId, ComResponseHandler handler) {
        ComRequest request = new DefaultComRequestFactory()
                .newComRequest("map.android.baidu.international", "QUERY");
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter("international_city_explore");
        params.putBaseParameter("city_id", cityId);
        request.setParams(params);
        try {
            ComponentManager.getComponentManager().request(request, handler);
        } catch (ComException e) {
            // no component: the button stays hidden
        }
    }
}
