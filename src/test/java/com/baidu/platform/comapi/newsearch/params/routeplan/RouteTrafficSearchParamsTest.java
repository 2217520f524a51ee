package com.baidu.platform.comapi.newsearch.params.routeplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RouteTrafficSearchParamsTest {
    private static JSONObject query(RouteTrafficSearchParams params) throws Exception {
        JSONObject request = new JSONObject(params.formJsonData(UrlProviderFactory.getUrlProvider()));
        assertEquals("pb", request.getString("data_format"));
        return request.getJSONObject("param");
    }

    @Test
    public void eachRouteBecomesOneEntryOfTheTrafficQuery() throws Exception {
        RouteNodeInfo home = new RouteNodeInfo();
        home.setKeyword("home");
        RouteNodeInfo office = new RouteNodeInfo();
        office.setLocation(new Point(1200, 3400));
        Map<String, Object> route = new HashMap<String, Object>();
        route.put("sn", home);
        route.put("en", office);
        route.put("label", "work");
        Map<String, Object> broken = new HashMap<String, Object>();
        broken.put("sn", "not a node");
        List<Map<String, Object>> routes = new ArrayList<Map<String, Object>>();
        routes.add(route);
        routes.add(broken);

        JSONObject q = query(new RouteTrafficSearchParams(routes));
        JSONArray ods = new JSONArray(q.getString("ods"));

        assertEquals("mrtl", q.getString("qt"));
        assertEquals(2, ods.length());
        assertEquals("home", ods.getJSONObject(0).getJSONObject("sn").getString("keyword"));
        assertEquals(new JSONObject(office.toQuery()).toString(), ods.getJSONObject(0).getJSONObject("en").toString());
        assertEquals("work", ods.getJSONObject(0).getString("label"));
        assertEquals(0, ods.getJSONObject(1).length());
        assertEquals(RoutePlanByCarStrategy.LESS_TIME.getNativeValue(), q.getInt("sy"));
        assertEquals(20, q.getInt("lrn"));
        assertFalse(q.has("sc") || q.has("tick") || q.has("route_traffic"));
    }

    @Test
    public void extraParamsOverrideOnlyWithValuesOfTheRightType() throws Exception {
        RouteTrafficSearchParams params = new RouteTrafficSearchParams(null);
        Map<String, Object> ext = new HashMap<String, Object>();
        ext.put("lrn", 3);
        ext.put("sc", "1,2");
        ext.put("route_traffic", "yes");
        ext.put("sy", 3);
        params.setExtParams(ext);

        JSONObject q = query(params);
        assertEquals(3, q.getInt("lrn"));
        assertEquals("1,2", q.getString("sc"));
        assertFalse(q.has("route_traffic"));
        assertEquals(RoutePlanByCarStrategy.LESS_BLOCK.getNativeValue(), q.getInt("sy"));
    }

    @Test
    public void aGivenTickIsSentAsGiven() throws Exception {
        RouteTrafficSearchParams params = new RouteTrafficSearchParams(null);
        Map<String, Object> ext = new HashMap<String, Object>();
        ext.put("tick", 1500000000000L);
        params.setExtParams(ext);

        assertEquals(1500000000000L, query(params).getLong("tick"));
    }

    @Test
    public void aNodeGivenAPositionThenANameIsSentAsANamedPlace() throws Exception {
        RouteNodeInfo home = new RouteNodeInfo();
        home.setLocation(new Point(1200, 3400));
        home.setKeyword("home");
        Map<String, Object> route = new HashMap<String, Object>();
        route.put("sn", home);
        List<Map<String, Object>> routes = new ArrayList<Map<String, Object>>();
        routes.add(route);

        JSONObject sn = new JSONArray(query(new RouteTrafficSearchParams(routes)).getString("ods")).getJSONObject(0).getJSONObject("sn");
        assertEquals(RouteNodeType.KEYWORD.getNativeValue(), sn.getInt("type"));
    }
}
