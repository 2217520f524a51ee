package com.baidu.baidumaps.mylocation.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.baidumaps.mylocation.d.NearbyCategory;
import com.baidu.baidumaps.mylocation.d.NearbyPoi;
import com.baidu.baidumaps.mylocation.d.RootResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MylocResponseParserTest {
    @Test
    public void placesAroundMeAreReadByCategory() throws Exception {
        RootResponse response = new MylocResponseParser().parseResponse(new JSONObject("{errorCode:0,err_msg:'ok',"
                + "result:{total_num:2,list:{title:'Haidian',pois:{"
                + "cater:[{uid:'u1',name:'Noodle House',geo:'1|12958160,4825920',addr:'1 Main St',tel:'010-1',"
                + "show_tag:'cheap,quiet',show:{distance:1,price:1}}],busstop:[]}}}}"));

        assertEquals("ok", response.message);
        assertEquals(2, response.data.code);
        assertEquals("Haidian", response.data.cityInfo.cityName);
        NearbyCategory category = response.data.cityInfo.category;
        assertTrue(category.poisByCategory.get(NearbyCategory.TYPE_BUSSTOP).isEmpty());
        assertNull(category.poisByCategory.get(NearbyCategory.TYPE_HOTEL));
        NearbyPoi noodles = category.poisByCategory.get(NearbyCategory.TYPE_CATER).get(0);
        assertEquals("u1", noodles.uid);
        assertEquals("Noodle House", noodles.desc);
        assertEquals("1 Main St", noodles.address);
        assertEquals("010-1", noodles.telephone);
        assertEquals(12958160, noodles.point.getIntX());
        assertArrayEquals(new String[] {"cheap", "quiet"}, noodles.labels);
        assertEquals(1, noodles.category.price);
    }

    @Test(expected = JSONException.class)
    public void aMalformedResultFailsTheWholeResponse() throws Exception {
        new MylocResponseParser().parseResponse(new JSONObject("{result:{list:{pois:{cater:[{dis:'far'}]}}}}"));
    }
}
