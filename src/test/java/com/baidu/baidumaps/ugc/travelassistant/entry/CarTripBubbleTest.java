package com.baidu.baidumaps.ugc.travelassistant.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.scenefw.ScenePage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A car trip (the add form's default type) gets its bubble once the car planner answers the route between the user's place and the trip's end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CarTripBubbleTest {

    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    @Test
    public void aCarTripsBubbleComesWithItsRoute() throws Exception {
        BubbleOverlay bubble = TripBubbleTest.bubbleOfTrip(null, "car-user");
        assertEquals(TripBubblePresenter.TRIP_TYPE_CAR, TripBubblePresenter.getInstance().bubbleInfo.tripType);

        assertTrue(bubble.onTap(0));
        assertEquals(ScenePage.class.getName(), ProgramStart.topPage());
        assertEquals("Lighthouse Museum", RouteSearchController.getInstance().getRouteSearchParam().mEndNode.keyword);
    }
}
