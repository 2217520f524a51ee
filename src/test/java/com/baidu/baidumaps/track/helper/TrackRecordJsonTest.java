package com.baidu.baidumaps.track.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.baidu.baidumaps.track.model.CarNaviInfo;
import com.baidu.baidumaps.track.model.CarNaviModel;
import com.baidu.baidumaps.track.model.OptionalFields;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackRecordJsonTest {
    private static OptionalFields point(String lng, String lat, String addr) {
        OptionalFields p = new OptionalFields();
        p.setName(lng);
        p.setTag(lat);
        p.setSummary(addr);
        return p;
    }

    private static CarNaviModel carTrack() {
        CarNaviInfo info = new CarNaviInfo();
        info.setGuid("g1");
        info.setType(CarNaviModel.TYPE);
        info.setStartPoint(point("116.1", "39.9", "home"));
        info.setEndPoint(point("116.2", "40.0", "office"));
        info.setDistance("1200");
        CarNaviModel model = new CarNaviModel();
        model.setCarNavi(info);
        return model;
    }

    @Test
    public void uploadWrapsTheRecordWithItsTypeAndNoTopLevelType() throws Exception {
        CarNaviModel model = carTrack();
        JSONObject wrapper = new JSONObject(TrackRecordJson.toRecordJson(model));
        JSONObject data = new JSONObject(wrapper.getString("data"));

        assertFalse(wrapper.has("type"));
        assertEquals("car_navi", data.getString("record_type"));
        assertEquals(model.toJson(), data.getString("record_data"));
        assertEquals("", TrackRecordJson.toRecordJson("not a track"));
    }

    @Test
    public void aServerRecordIsReadAsTheModelItsTypeNames() {
        CarNaviModel parsed = (CarNaviModel) TrackRecordJson.parseRecordJson(carTrack().toJson());

        assertEquals("g1", parsed.getCarNavi().getGuid());
        assertEquals("office", parsed.getCarNavi().getEndPoint().getSummary());
        assertEquals("39.9", parsed.getCarNavi().getStartPoint().getTag());
        assertEquals("1200", parsed.getCarNavi().getDistance());
    }

    @Test
    public void unknownOrBrokenRecordsGiveNothing() {
        assertNull(TrackRecordJson.parseRecordJson("{\"type\":\"bus\"}"));
        assertNull(TrackRecordJson.parseRecordJson("{\"guid\":\"g\"}"));
        assertNull(TrackRecordJson.parseRecordJson("{\"type\":\"car_navi\",\"guid\":\"g\"}"));
        assertNull(TrackRecordJson.parseRecordJson("not json"));
    }
}
