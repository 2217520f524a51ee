package com.baidu.platform.comapi.newsearch.params.suggestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ReverseGeoCodeSearchParamsTest {
    private static JSONObject request(ReverseGeoCodeSearchParams params) throws Exception {
        return new JSONObject(params.formJsonData(UrlProviderFactory.getUrlProvider()));
    }

    @Test
    public void aPointIsAskedForItsAddress() throws Exception {
        ReverseGeoCodeSearchParams params = new ReverseGeoCodeSearchParams();
        params.setPt(new Point(12958162.5, 4825923.25));
        JSONObject request = request(params);
        JSONObject q = request.getJSONObject("param");

        assertEquals("rgc", q.getString("qt"));
        assertEquals("12958162.500000", q.getString("x"));
        assertEquals("4825923.250000", q.getString("y"));
        assertEquals(0, q.getInt("extf"));
        assertFalse(q.has("floor"));
        assertEquals(932, request.getInt("result_type"));
        assertEquals("pb", request.getString("data_format"));
    }

    @Test
    public void callerExtrasAndFloorAreSentAsGiven() throws Exception {
        ReverseGeoCodeSearchParams params = new ReverseGeoCodeSearchParams();
        params.setPt(new Point(1, 2));
        params.setFloorId("F3");
        params.setExtParams(Collections.singletonMap("extf", 8));
        params.setOfflineSearch(true);
        JSONObject q = request(params).getJSONObject("param");

        assertEquals("F3", q.getString("floor"));
        assertEquals(8, q.getInt("extf"));
        params.setPt(new Point(5, 6));
        assertEquals("5.000000", request(params).getJSONObject("param").getString("x"));
    }
}
