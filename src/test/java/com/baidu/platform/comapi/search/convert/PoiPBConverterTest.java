package com.baidu.platform.comapi.search.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.entity.pb.Inf;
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
}
