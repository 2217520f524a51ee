package com.baidu.baidumaps.ugc.travelassistant.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.ugc.travelassistant.view.addtrip.TripAddPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * 行程助手 signed in: a trip's card recommends the place nearest its end; 不感兴趣 drops it, 添加 makes the next one a
 * trip, and both stay so after a new start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TripRecommendTest {

    /** The card of the trip with that title, the list scrolled to it as a user scrolls; else null. */
    private static View card(MapsActivity map, String title) {
        ExpandableListView list = (ExpandableListView) map.findViewById(R.id.ta_main_list);
        for (int p = 0; p < list.getCount(); p++) {
            list.setSelection(p);
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = (TextView) list.getChildAt(i).findViewById(R.id.trip_card_title);
                if (t != null && title.contentEquals(t.getText()) && t.isShown()) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** The place the trip's card recommends, "" when it shows none. */
    private static String recommended(MapsActivity map, String title) {
        View card = card(map, title);
        return card == null || !card.findViewById(R.id.ta_list_recommend).isShown() ? ""
                : ((TextView) card.findViewById(R.id.travel_remake_name)).getText().toString();
    }

    private static MapsActivity tripList(ActivityController<MapsActivity> controller) {
        ProgramStart.handTo(controller, "baidumap://map/trip");
        assertEquals(TripAssistantListPage.class.getName(), ProgramStart.topPage());
        return controller.get();
    }

    @Test
    public void aDroppedRecommendationStaysGoneAndAnAcceptedOneIsATrip() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        TripAssistantTest.signIn(controller, "trip-recommend");
        MapsActivity map = tripList(controller);
        map.findViewById(R.id.ta_lead_View).performClick();
        TripAssistantTest.addTrip(map, null, "Harbor Tower", "Lighthouse Museum"); // the going card: no recommendation
        Thread.sleep(1000); // the form takes one save a second
        TripAssistantTest.addTrip(map, null, "Harbor Tower", "West Hill Park");
        assertTrue(ProgramStart.waitUntil(() -> "Fresh Mart Supermarket".equals(recommended(map, "去West Hill Park"))));

        card(map, "去West Hill Park").findViewById(R.id.recommend_no_like).performClick();
        assertTrue(ProgramStart.waitUntil(() -> "".equals(recommended(map, "去West Hill Park")))); // the server's answer keeps it hidden
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the signature check ends this start

        MapsActivity again = tripList(ProgramStart.fromLauncher());
        assertTrue(ProgramStart.waitUntil(() -> "Quay Street Metro".equals(recommended(again, "去West Hill Park"))));
        card(again, "去West Hill Park").findViewById(R.id.travel_remake_add).performClick();
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS); // the form fills its fields 100 ms later
        assertEquals(TripAddPage.class.getName(), ProgramStart.topPage());
        assertEquals("Quay Street Metro", ((TextView) again.findViewById(R.id.trip_add_end_point)).getText().toString());
        TripAssistantTest.pick(again, R.id.trip_add_start_point, "Harbor Tower", TripAddPage.class);
        again.findViewById(R.id.travel_assistant_add_next_only).performClick();
        again.findViewById(R.id.travel_assistant_add_next).performClick();
        again.findViewById(R.id.travel_assistant_add_finish).performClick();
        assertTrue(ProgramStart.waitUntil(() -> TripAssistantListPage.class.getName().equals(ProgramStart.topPage())));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        MapsActivity third = tripList(ProgramStart.fromLauncher());
        assertTrue(ProgramStart.waitUntil(() -> card(third, "去Quay Street Metro") != null));
        assertEquals("Seaview Inn", recommended(third, "去West Hill Park"));
    }
}
