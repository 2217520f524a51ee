package com.baidu.bainuo.component.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityInfo2Test {
    @Test
    public void theLocatedCityIsHandedToPagesAsTheSelectedOneUntilAnotherIsChosen() throws Exception {
        CityInfo2 city = new CityInfo2(new JSONObject(
                "{latitude:'39.915',longitude:'116.404',cityCode:'131',cityName:'Beijing',cityType:'1',zone:'north',address:''}"));
        JSONObject out = new JSONObject(city.toString());

        assertTrue(out.getBoolean("hasLocation"));
        assertEquals(39.915, out.getDouble("latitude"), 0);
        assertEquals("131", out.getString("selectCityCode"));
        assertEquals("Beijing", out.getString("selectCityName"));
        assertEquals(CityInfo2.CityType.Map.ordinal(), out.getInt("cityType"));
        assertEquals("north", out.getString("zone"));

        city.setSelectCity("289", "Shanghai", "SH", "u");
        out = new JSONObject(city.toString());
        assertEquals("289", out.getString("selectCityCode"));
        assertEquals("131", out.getString("cityCode"));
    }

    @Test
    public void withoutCoordinatesOrCityCodeThereIsNoLocation() throws Exception {
        assertTrue(new CityInfo2(new JSONObject("{latitude:'39.9',longitude:'116.4'}")).isLocationEmpty());
        assertTrue(new CityInfo2(new JSONObject("{latitude:'0',longitude:'116.4',cityCode:'131'}")).isLocationEmpty());
        JSONObject out = new JSONObject(new CityInfo2(new JSONObject("{cityCode:'131'}")).toString());
        assertFalse(out.getBoolean("hasLocation"));
        assertFalse(out.has("latitude"));
    }
}
