package com.baidu.platform.comapi.search.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.TrafficPois;
import com.baidu.platform.comapi.search.AddrListResult;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import org.junit.Test;

/** A place detail answer as the detail pages read it, after the trip through its wire form. */
public class PoiPBConverterTest {
    @Test
    public void aStationKeepsItsKindAndLinesInOrder() throws Exception {
        Inf sent = new Inf().setContent(new Inf.Content().setUid("s1").setName("Quay Street").setPoiType(3)
                .addLines(new Inf.Content.Line().setUid("l1").setName("Line 1").setAddr("to West Hill"))
                .addLines(new Inf.Content.Line().setUid("l2").setName("Line 2").setAddr("to Harbor")));
        PoiDetailInfo station = PoiPBConverter.convertPoiDetailInfo(6, Inf.parseFrom(sent.toByteArray()));
        assertEquals(3, station.type);
        assertEquals(2, station.getAllBusLines().size());
        assertEquals("l1", station.getAllBusLines().get(0).uid);
        assertEquals("Line 2", station.getAllBusLines().get(1).name);
        assertEquals("to Harbor", station.getAllBusLines().get(1).addr);
    }

    @Test
    public void aPlainPlaceHasNoKindAndNoLines() throws Exception {
        Inf sent = new Inf().setContent(new Inf.Content().setUid("p1").setName("Cafe").setTel("555"));
        PoiDetailInfo place = PoiPBConverter.convertPoiDetailInfo(6, Inf.parseFrom(sent.toByteArray()));
        assertEquals(0, place.type);
        assertTrue(place.getAllBusLines().isEmpty());
        assertEquals("555", place.tel);
    }

    @Test
    public void anAmbiguousEndKeepsItsPlacesAndASureStartNeedsNoChoice() throws Exception {
        TrafficPois sent = new TrafficPois().setStart(new TrafficPois.Choice().setWd("Harbor Station").setPrio(true))
                .setEnd(new TrafficPois.Choice().setWd("cafe").setCityCode(131).setCityName("Harbor City")
                        .addPoints(new TrafficPois.Points().setName("Bluebird Cafe").setUid("hc001").setAddr("12 Quay Street")
                                .setGeo("1|12950300,4820000;")));
        AddrListResult result = PoiPBConverter.convertAddressListResult(TrafficPois.parseFrom(sent.toByteArray()));
        assertTrue(result.mHaveStPrio && !result.mHaveEnPrio && result.mHaveThroughPrio);
        assertTrue(result.mStartPoints.isEmpty());
        assertEquals("cafe", result.mEnKeyWord);
        assertEquals(131, result.mEnCityCode);
        assertEquals("hc001", result.mEndPoints.get(0).uid);
        assertEquals(12950300, (int) result.mEndPoints.get(0).pt.getIntX());
        assertEquals("Harbor City", result.mEndPoints.get(0).cityName);
    }

    @Test
    public void anAnswerWithoutACityGivesAnEmptyCity() {
        CityInfo city = PoiPBConverter.convertCityInfo(null);
        assertEquals("", city.mCityName);
    }
}
