package com.baidu.mecp.business.impl.transpoint.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baidu.mecp.business.impl.transpoint.param.TransPointParam;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransPointBusinessTest {
    private int code = -1;
    private Object data;

    private void convert(double lng, double lat) {
        TransPointParam param = new TransPointParam();
        param.setLongitude(lng);
        param.setLatitude(lat);
        new TransPointBusiness() {
            @Override
            public void actionReturn(int c, String msg, Object d) {
                code = c;
                data = d;
            }
        }.transPointToBaiduPoint(param);
    }

    @Test
    public void aGpsPointIsAnsweredInTheMapsCoordinates() throws Exception {
        convert(116.3975, 39.9087);
        assertEquals(0, code);
        JSONObject point = (JSONObject) data;
        assertEquals(39.9087, point.getDouble("latitude"), 0.05);
        assertEquals(116.3975, point.getDouble("longitude"), 0.05);
    }

    @Test
    public void aPointAtLatitudeOneIsConverted() throws Exception {
        convert(103.8198, 1.0);
        assertEquals(0, code);
        assertEquals(1.0, ((JSONObject) data).getDouble("latitude"), 0.05);
    }

    @Test
    public void aPointWithoutCoordinatesIsRefused() {
        convert(116.3975, 0);
        assertEquals(19, code);
        assertNull(data);
        convert(0, 39.9);
        assertEquals(19, code);
    }
}
