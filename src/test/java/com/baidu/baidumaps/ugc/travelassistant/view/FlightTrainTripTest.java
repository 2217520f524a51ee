package com.baidu.baidumaps.ugc.travelassistant.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.ugc.travelassistant.view.addtrip.AddTrainPage;
import com.baidu.baidumaps.ugc.travelassistant.view.addtrip.BMTASelectFlightPage;
import com.baidu.baidumaps.ugc.travelassistant.view.addtrip.TripAddPage;
import com.baidu.baidumaps.ugc.travelassistant.view.addtrip.TripEditPage;
import com.baidu.mapframework.common.account.AccountManager2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * 行程助手 → 添加 → 飞机 / 火车: the flight found by its number or between two airports, the train
 * found between two stations, on the day picked, are saved and listed with the times the timetable
 * gives; a flight trip edited takes the other flight.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class FlightTrainTripTest {

    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    /** The texts of a view and its children, each followed by a comma. */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + ",";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return all.toString();
    }

    /** The texts of the trip list's cards, a line a card. */
    private static String cards(MapsActivity map) {
        ExpandableListView list = (ExpandableListView) map.findViewById(R.id.ta_main_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder cards = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                cards.append(texts(adapter.getChildView(g, c, false, null, list))).append('\n');
            }
        }
        return cards.toString();
    }

    private static String tomorrow() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        return new SimpleDateFormat("MM月dd日").format(day.getTime());
    }

    /** Taps the list's row whose first text is the one given. */
    private static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).startsWith(text + ",")) {
                list.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The date popup: tomorrow tapped on its calendar, then its confirm button. */
    private static void pickTomorrow() throws Exception {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        CalendarView calendar = (CalendarView) popup.getContentView().findViewById(R.id.calendar_pop);
        Field delegateField = CalendarView.class.getDeclaredField("mDelegate");
        delegateField.setAccessible(true);
        Object delegate = delegateField.get(calendar);
        Field listener = null;
        for (Class<?> c = delegate.getClass(); listener == null; c = c.getSuperclass()) {
            try {
                listener = c.getDeclaredField("mOnDateChangeListener");
            } catch (NoSuchFieldException e) {
                // on to the super class
            }
        }
        listener.setAccessible(true);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        ((CalendarView.OnDateChangeListener) listener.get(delegate)).onSelectedDayChange(calendar,
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        popup.getContentView().findViewById(R.id.sure_pop).performClick();
    }

    /** Signed in, on the trip list, the add form open on the type given, its select entry tapped. */
    private static MapsActivity openForm(String type, Class<?> page) throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        TripAssistantTest.signIn(controller, "trip-" + type.hashCode());
        MapsActivity map = controller.get();
        ProgramStart.handTo(controller, "baidumap://map/trip");
        map.findViewById(R.id.ta_lead_View).performClick();
        map.findViewById(R.id.trip_add_icon).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(TripAssistantTest.click(map.getWindow().getDecorView(), type));
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS); // the select entry is drawn 100 ms later
        map.findViewById(R.id.plane_select).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(page.getName(), ProgramStart.topPage());
        return map;
    }

    /** The result row picked, handed back to the form, saved: the list shows its card. */
    private static void addAndSave(MapsActivity map, ListView list, String row) throws Exception {
        tapRow(list, row);
        map.findViewById(R.id.list_add_trip).performClick();
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        assertEquals(TripAddPage.class.getName(), ProgramStart.topPage());
        map.findViewById(R.id.travel_assistant_add_next_only).performClick();
        map.findViewById(R.id.travel_assistant_add_finish).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), ProgramStart.waitUntil(() -> TripAssistantListPage.class.getName().equals(ProgramStart.topPage())));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFlightFoundByItsNumberIsSavedAndListedAnUnknownNumberFindsNone() throws Exception {
        MapsActivity map = openForm("飞机", BMTASelectFlightPage.class);
        ListView list = (ListView) map.findViewById(R.id.map_list_view);
        assertTrue(ProgramStart.waitUntil(() -> list.getCount() > 0)); // the airports, by letter
        assertTrue(TripAssistantTest.click(map.getWindow().getDecorView(), "选择航班"));
        EditText number = (EditText) map.findViewById(R.id.plane_num);
        number.setText("ZZ9");
        map.findViewById(R.id.plane_time).performClick();
        pickTomorrow();
        TextView status = (TextView) map.findViewById(R.id.no_info_and_net_error_text);
        assertTrue(ProgramStart.waitUntil(() -> status.isShown()));
        assertEquals("暂无航班信息，请确认航班号和时间无误~", status.getText().toString());
        number.setText("lk3302");
        assertTrue(ProgramStart.waitUntil(() -> list.getCount() == 1 && list.isShown()
                && "Lake Airlines,LK3302,09:10,Lakeside,11:20,Harbor City,".equals(texts(list.getAdapter().getView(0, null, list)))));

        addAndSave(map, list, "Lake Airlines");
        assertTrue(ProgramStart.waitUntil(() -> cards(map).contains(",Lakeside飞往Harbor")));
        assertTrue(cards(map), cards(map).contains("," + tomorrow() + " 09:10,"));
    }

    @Test
    public void aFlightPickedBetweenTwoAirportsIsEditedToTheOtherFlight() throws Exception {
        MapsActivity map = openForm("飞机", BMTASelectFlightPage.class);
        ListView list = (ListView) map.findViewById(R.id.map_list_view);
        assertTrue(ProgramStart.waitUntil(() -> list.getCount() > 0));
        tapRow(list, "Harbor City Airport");
        tapRow(list, "Lakeside Airport");
        pickTomorrow();
        assertTrue(ProgramStart.waitUntil(() -> list.getCount() == 2 && texts(list.getAdapter().getView(0, null, list)).contains("Harbor Air")));
        addAndSave(map, list, "Harbor Air");
        assertTrue(ProgramStart.waitUntil(() -> cards(map).contains("," + tomorrow() + " 08:30,")));

        // The card's edit form opens the flights between the trip's airports on its day.
        ExpandableListView trips = (ExpandableListView) map.findViewById(R.id.ta_main_list);
        trips.getExpandableListAdapter().getChildView(0, 0, false, null, trips).findViewById(R.id.trip_card_more_button).performClick();
        ShadowLooper.idleMainLooper();
        map.findViewById(R.id.trip_edit_btn).performClick();
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        assertEquals(TripEditPage.class.getName(), ProgramStart.topPage());
        map.findViewById(R.id.trip_edit).performClick();
        ListView flights = (ListView) map.findViewById(R.id.map_list_view);
        assertTrue(ProgramStart.waitUntil(() -> flights.getCount() == 2));
        flights.performItemClick(null, 1, 1);
        map.findViewById(R.id.list_add_trip).performClick();
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        map.findViewById(R.id.travel_assistant_add_finish).performClick();
        assertTrue(ProgramStart.waitUntil(() -> TripAssistantListPage.class.getName().equals(ProgramStart.topPage())));
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ProgramStart.waitUntil(() -> cards(map).contains("," + tomorrow() + " 14:00,")));
        assertTrue(cards(map), cards(map).split("\n").length == 1);
    }

    @Test
    public void aTrainBetweenTwoStationsIsSavedAndListed() throws Exception {
        MapsActivity map = openForm("火车", AddTrainPage.class);
        ListView list = (ListView) map.findViewById(R.id.map_list_view);
        assertTrue(ProgramStart.waitUntil(() -> list.getCount() > 1)); // the hot stations, then by letter
        tapRow(list, "Midvale");
        tapRow(list, "Harbor City Station");
        pickTomorrow();
        assertTrue(ProgramStart.waitUntil(() -> list.getCount() == 2 // the hot stations and one train
                && ",G102,11:20,Midvale,12:30,Harbor City Station,".equals(texts(list.getAdapter().getView(1, null, list)))));

        addAndSave(map, list, ",G102");
        assertTrue(ProgramStart.waitUntil(() -> cards(map).contains(",Midvale开往Harbor")));
        assertTrue(cards(map), cards(map).contains(",G102,") && cards(map).contains("," + tomorrow() + " 11:20,"));
    }
}
