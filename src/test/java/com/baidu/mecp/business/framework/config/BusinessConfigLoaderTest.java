package com.baidu.mecp.business.framework.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BusinessConfigLoaderTest {
    @Test
    public void theShippedDispatchTableMapsEachCommandToItsMethod() {
        assertTrue(new BusinessConfigLoader().loadConfig(RuntimeEnvironment.getApplication()));

        BusinessConfig route = BusinessConfigRegistry.getInstance().get("route");
        RequestConfig traffic = route.getRequestConfig("poitraffic");
        assertEquals("searchMutilColorTrafficCondition", traffic.getMethod());
        assertEquals("com.baidu.mecp.business.impl.route.param.MutilColorTrafficConditionParam", traffic.getParamClass());
        assertSame(route, traffic.getBusinessConfig());

        RequestConfig transpoint = BusinessConfigRegistry.getInstance().get("transpoint").getRequestConfig("transpoint");
        assertEquals("com.baidu.mecp.business.impl.transpoint.business.TransPointBusiness", transpoint.getBusinessClass());
        assertEquals("oneSearch", BusinessConfigRegistry.getInstance().get("search").getRequestConfig("onesearch").getMethod());
        assertNull(route.getRequestConfig("onesearch"));
    }
}
