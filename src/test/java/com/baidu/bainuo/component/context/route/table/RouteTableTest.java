package com.baidu.bainuo.component.context.route.table;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteTableTest {
    @Test
    public void findsTheFirstRouteOfTheNameIgnoringCase() {
        RouteEntry component = new RouteEntry("component", null, Activity.class);
        RouteEntry later = new RouteEntry("Component", null, Activity.class);
        RouteTable table = new RouteTable(Activity.class, new RouteEntry[] {null, component, later});

        assertSame(component, table.findRoute("COMPONENT"));
        assertNull(table.findRoute("albums"));
        assertNull(table.findRoute(""));
        assertNull(table.findRoute(null));
    }
}
