package com.baidu.baidumaps.entry.parse.newopenapi.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.platform.comapi.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BusRouteParamsTest {
    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void endpointsAreNamedPointsOrKeywords() {
        BusRouteParams params = new BusRouteParams("baidumap://map/direction?origin=name:Home|latlng:39.9,116.4"
                + "&destination=Office&destination_region=Tianjin&region=Beijing&mode=transit&target=x&zoom=12&ext_src=demo");
        CommonSearchParam search = params.getSearchParam();

        assertEquals(BusRouteParams.TRANSIT, params.getMode());
        assertEquals("Home", search.mStartNode.keyword);
        assertEquals(1, search.mStartNode.type);
        assertTrue(search.mStartNode.pt.getDoubleX() != 0);
        assertEquals("Office", search.mEndNode.keyword);
        assertEquals(2, search.mEndNode.type);
        assertEquals("Beijing", search.mStartNode.cityName);
        assertEquals("Tianjin", search.mEndNode.cityName);
        assertEquals("Tianjin", search.mCurrentCityName);
        assertEquals(0, params.getTarget());
        assertEquals(12, search.mMapLevel);
        assertEquals("demo", params.getCustomParams().get("ext_src"));
    }

    @Test
    public void commonParamsFallBackToTheirDefaults() {
        BusRouteParams params = new BusRouteParams("baidumap://map/direction?origin=latlng:39.9,116.4&destination=B&mode=walk");
        assertEquals(BusRouteParams.UNKNOWN_MODE, params.getMode());
        assertEquals("起点", params.getSearchParam().mStartNode.keyword);
        assertEquals(15, params.getSearchParam().mMapLevel);
        assertEquals(EntryUtils.EntryMode.CLEAN_MODE, params.entryMode);
        assertNull(params.getIndex());
        BaseUrlParams shown = new BaseUrlParams("baidumap://map/show?mode=MAP_MODE&remove_mode=2");
        assertEquals(EntryUtils.EntryMode.MAP_MODE, shown.entryMode);
        assertEquals(2, shown.removeMode);
    }
}
