package com.baidu.mecp.business.impl.search.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MecpSearchResponseTest {
    private static SearchResultBean poi(String name, String city) {
        SearchResultBean bean = new SearchResultBean();
        bean.name = name;
        bean.address = "1 Main St";
        bean.locationX = 116.403975;
        bean.locationY = 39.915;
        bean.city = city;
        bean.overallRating = "4.5";
        return bean;
    }

    @Test
    public void searchResultsAreAnsweredAsPoiAndSuggestionLists() throws Exception {
        MecpSearchResponse response = new MecpSearchResponse();
        response.setPoiList(Arrays.asList(poi("Cafe", "City"), poi("Bar", "")));
        response.setSugList(Collections.singletonList("cafe near me"));

        JSONObject json = response.toJSONObject();
        JSONObject cafe = json.getJSONArray("poiList").getJSONObject(0);
        assertEquals("Cafe", cafe.getString("name"));
        assertEquals(116.403975, cafe.getDouble("locationX"), 0);
        assertEquals("City", cafe.getString("city"));
        assertFalse(cafe.has("province") || cafe.has("overallRating"));
        assertFalse(json.getJSONArray("poiList").getJSONObject(1).has("city"));
        assertEquals("cafe near me", json.getJSONArray("sugList").getString(0));

        assertEquals("4.5", response.toFoodJSONObject().getJSONArray("poiList").getJSONObject(0).getString("overallRating"));
    }

    @Test
    public void anEmptyAnswerHasNoLists() {
        MecpSearchResponse response = new MecpSearchResponse();
        response.setPoiList(new ArrayList<SearchResultBean>());
        assertEquals(0, response.toJSONObject().length());
        assertTrue(response.toFoodJSONObject().length() == 0);
    }
}
