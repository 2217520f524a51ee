package com.baidu.mecp.business.impl.route.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.baidu.entity.pb.Car;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouteDataBuilderTest {
    private static Car car(Car.Routes.Legs leg, int trafficLegs) {
        Car.Traffic.Routes traffic = new Car.Traffic.Routes();
        for (int i = 0; i < trafficLegs; i++) {
            traffic.addLegs(new Car.Traffic.Routes.Legs());
        }
        return new Car().addRoutes(new Car.Routes().addLegs(leg))
                .setTraffic(new Car.Traffic().addRoutes(traffic));
    }

    @Test
    public void legsWithoutStepsAreTakenFromTheLastRouteThatHadThem() {
        RouteDataBuilder builder = new RouteDataBuilder();
        Car.Routes.Legs withSteps = new Car.Routes.Legs().addSteps(new Car.Routes.Legs.Steps().setUsroadname("a"));
        Car first = car(withSteps, 1);
        Car refresh = car(new Car.Routes.Legs(), 2);

        RouteDataBuilder.RouteDataSet set = builder.buildRouteDataSets(first).get(0);
        assertSame(withSteps, set.routeLegs.get(0));
        assertSame(first.getTraffic().getRoutes(0).getLegs(0), set.trafficLegs.get(0));

        List<RouteDataBuilder.RouteDataSet> again = builder.buildRouteDataSets(refresh);
        assertEquals(1, again.size());
        set = again.get(0);
        assertEquals(2, set.routeLegs.size());
        assertSame(withSteps, set.routeLegs.get(0));
        assertNull(set.routeLegs.get(1));
        assertSame(refresh.getTraffic().getRoutes(0).getLegs(1), set.trafficLegs.get(1));

        assertNull(new RouteDataBuilder().buildRouteDataSets(refresh).get(0).routeLegs.get(0));
    }
}
