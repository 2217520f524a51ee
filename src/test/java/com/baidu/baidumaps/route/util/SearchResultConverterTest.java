package com.baidu.baidumaps.route.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baidu.baidumaps.route.result.RouteData;
import com.baidu.baidumaps.route.result.RouteNode;
import com.baidu.entity.pb.PoiResult;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.AddrListResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SearchResultConverterTest {
    @Test
    public void poiResultsBecomeRouteEndpointChoices() {
        PoiResult result = new PoiResult()
                .addContents(new PoiResult.Contents().setName("West Station").setGeo("1|12958160,4825920")
                        .setPoiTypeText("(<b>Subway</b>)"))
                .addContents(new PoiResult.Contents().setName("Park"))
                .setOption(new PoiResult.Option().setResBound("bound"));

        RouteData data = SearchResultConverter.fromPoiResult(result);

        assertEquals(2, data.nodes.size());
        RouteNode station = data.nodes.get(0);
        assertEquals("West Station", station.name);
        assertEquals("Subway", station.address);
        assertEquals(12958160, station.point.getIntX());
        assertEquals(4825920, station.point.getIntY());
        assertNull(data.nodes.get(1).address);
        assertEquals("bound", data.message);
        assertNull(SearchResultConverter.fromPoiResult(null));
    }

    @Test
    public void addressCandidatesAreTakenForTheAskedEnd() {
        AddrListResult result = new AddrListResult();
        AddrListResult.Points end = new AddrListResult.Points();
        end.name = "Office";
        end.describe = "Tower B";
        end.pt = new Point(3, 4);
        end.hasDirect = true;
        end.direction = 2;
        result.mEndPoints = new ArrayList<AddrListResult.Points>();
        result.mEndPoints.add(end);
        result.mStCityCode = 131;

        RouteData data = SearchResultConverter.fromAddrListResult(result, 1);
        RouteNode node = data.nodes.get(0);
        assertEquals("Office", node.name);
        assertEquals("Tower B", node.address);
        assertEquals(2, node.subtype);
        assertEquals(-1, node.index);
        assertEquals(131, data.errorCode);
        assertEquals(0, SearchResultConverter.fromAddrListResult(result, 0).nodes.size());
        assertNull(SearchResultConverter.fromAddrListResult(result, 3));
    }
}
