package com.baidu.baidumaps.route.bus.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Bus.Routes.Legs.Steps.Step;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteItemBeanTest {
    private static Step ride(String lineColor) {
        return new Step().setDuration(600).setIsDepot(1).addLineStops("A").addLineStops("B")
                .setVehicle(new Step.Vehicle().setName("Line 1").setLineColor(lineColor).setHeadway("5min"))
                .setDictInstruction(new Step.DictInstruction().setStartText("West").setEndText("East")
                        .setDirectText("Line 1(towards East)").setRtbusText("2 stops away"));
    }

    @Test
    public void aBusRideIsShownWithDirectionStopsAndLiveInfo() {
        RouteItemBean bus = RouteItemBean.fromBusStep(ride("#ff0000"));

        assertEquals(RouteItemBean.TYPE_BUS, bus.type);
        assertEquals("towards East", bus.directText);
        assertEquals("3站", bus.stopCount);
        assertTrue(bus.isDepot);
        assertEquals("2 stops away West", bus.rtbusText);
        assertEquals("<b>West</b>", bus.startText);
        assertEquals(2, bus.lineStops.size());
        assertEquals("5min", bus.headway);
        assertEquals(0xB33385FF, bus.lineColor);
        assertNull(bus.tipText);

        RouteItemBean subway = RouteItemBean.fromSubwayStep(ride("#ff0000"));
        assertEquals(RouteItemBean.TYPE_SUBWAY, subway.type);
        assertEquals(0xB3FF0000, subway.lineColor);
        assertEquals(0x19FF0000, subway.lineColorLight);
        assertEquals("2 stops away", subway.rtbusText);
    }

    @Test
    public void endpointsAndWalksUseWhatTheRouteOffers() {
        assertEquals("Home", RouteItemBean.fromStart(new Bus.Option.Start().setWd("Home").setRgcName("1 Main St")).startName);
        assertEquals("2 Side St", RouteItemBean.fromEnd(new Bus.Option.End().setRgcName("2 Side St")).startName);
        assertNull(RouteItemBean.fromStart(null).startName);

        assertFalse(RouteItemBean.fromWalkStep(new Step().setDistance(49), false).showWalk);
        assertTrue(RouteItemBean.fromWalkStep(new Step().setDistance(50), false).showWalk);
        assertFalse(RouteItemBean.fromWalkStep(new Step().setDistance(500), true).showWalk);
        assertEquals(RouteItemBean.TYPE_START, RouteItemBean.fromBusStep(new Step()).type);
    }
}
