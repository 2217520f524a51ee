package com.baidu.baidumaps.ugc.travelassistant.cache;

import static org.junit.Assert.assertEquals;

import com.baidu.entity.pb.TaResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TripDayIndexTest {
    private static TaResponse.MLTripGroup day(long day, int trips) {
        TaResponse.MLTripGroup group = new TaResponse.MLTripGroup().setDay(day);
        for (int i = 0; i < trips; i++) {
            group.addData(new TaResponse.MLTripGroupData());
        }
        return group;
    }

    @Test
    public void tripListRowsMapToTheirDayHeaders() {
        TripDayIndex index = new TripDayIndex();
        index.setTripGroups(Arrays.asList(day(20261216L, 2), day(20261217L, 3), day(20261220L, 1)));

        assertEquals(0, index.getGroupStart(2));
        assertEquals(3, index.getGroupStart(5));
        assertEquals(7, index.getGroupStart(7));
        assertEquals(7, index.getGroupStart(9));
        assertEquals(0, index.getGroupStart(-4));
        assertEquals(3, index.getPositionForDay(20261217L));
        assertEquals(20261220L, index.getDayForPosition(7));
        assertEquals(0, index.getPositionForDay(20270101L));
    }
}
