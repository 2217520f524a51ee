package com.baidu.baidumaps.ugc.travelassistant.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.ugc.travelassistant.view.addtrip.TripAddPage;
import com.baidu.baidumaps.ugc.travelassistant.view.addtrip.TripEditPage;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.sapi2.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** 我的 → 行程助手 signed in: two trips added through the add form are kept by the server and listed; one deleted; one edited; a shared trip joined by another account from its link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TripAssistantTest {

    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    static boolean click(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
                if (x.hasOnClickListeners()) {
                    return x.performClick();
                }
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static EditText edit(View v, String hint) {
        if (v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint()))) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = edit(((ViewGroup) v).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void signIn(ActivityController<MapsActivity> controller) {
        signIn(controller, "trip-user");
    }

    public static void signIn(ActivityController<MapsActivity> controller, String name) {
        MapsActivity map = controller.get();
        map.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(click(map.getWindow().getDecorView(), "登录 / 注册"));
        ShadowActivity.IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
        controller.pause().stop();
        ActivityController<LoginActivity> signIn = Robolectric.buildActivity(LoginActivity.class, request.intent).setup();
        View login = signIn.get().getWindow().getDecorView();
        edit(login, "手机号/用户名/邮箱").setText(name);
        edit(login, "密码").setText("secret");
        assertTrue(click(login, "登录"));
        signIn.pause();
        shadowOf(map).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        controller.restart().start().resume();
        signIn.stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    /** Ticks the trip of that title on the share list, scrolled to as a user scrolls. */
    private static boolean tick(MapsActivity map, String title) {
        ListView list = (ListView) map.findViewById(R.id.ta_main_list);
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            ShadowLooper.idleMainLooper();
            if (click(list, title)) {
                return true;
            }
        }
        return false;
    }

    /** The address page the point field opens: the place typed, saved, its one result handed back. */
    private static void pick(MapsActivity map, int field, String place) throws Exception {
        pick(map, field, place, TripAddPage.class);
    }

    static void pick(MapsActivity map, int field, String place, Class<?> form) throws Exception {
        map.findViewById(field).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) map.findViewById(R.id.edittext_searchbox_search_input)).setText(place);
        map.findViewById(R.id.tv_searchbox_history_search).performClick();
        assertTrue(ProgramStart.waitUntil(() -> form.getName().equals(ProgramStart.topPage())));
    }

    public static void addTrip(MapsActivity map, String type, String from, String to) throws Exception {
        map.findViewById(R.id.trip_add_icon).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(TripAddPage.class.getName(), ProgramStart.topPage());
        if (type != null) {
            assertTrue(click(map.getWindow().getDecorView(), type));
        }
        pick(map, R.id.trip_add_start_point, from);
        pick(map, R.id.trip_add_end_point, to);
        map.findViewById(R.id.travel_assistant_add_next_only).performClick();
        map.findViewById(R.id.travel_assistant_add_next).performClick();
        map.findViewById(R.id.travel_assistant_add_finish).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast() + " " + ProgramStart.topPage(), ProgramStart.waitUntil(() -> TripAssistantListPage.class.getName().equals(ProgramStart.topPage())));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    /** The titles of the trip cards the list shows, and the last card's view. */
    private static String cards(MapsActivity map, View[] last) {
        ExpandableListView list = (ExpandableListView) map.findViewById(R.id.ta_main_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder titles = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                last[0] = adapter.getChildView(g, c, false, null, list);
                titles.append(((TextView) last[0].findViewById(R.id.trip_card_title)).getText()).append(';');
            }
        }
        return titles.toString();
    }

    @Test
    public void twoTripsAddedAreKeptListedAndOneDeleted() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        signIn(controller);
        MapsActivity map = controller.get();
        ProgramStart.handTo(controller, "baidumap://map/trip");
        assertEquals(TripAssistantListPage.class.getName(), ProgramStart.topPage());
        map.findViewById(R.id.ta_lead_View).performClick();
        assertTrue(ProgramStart.waitUntil(() -> map.findViewById(R.id.no_content_frame).isShown()));
        View[] card = new View[1];
        assertEquals("", cards(map, card));

        addTrip(map, null, "Harbor Tower", "West Hill Park");
        Thread.sleep(1000); // the form takes one save a second
        addTrip(map, "公交", "West Hill Park", "Lighthouse Museum");
        assertTrue(ProgramStart.waitUntil(() -> cards(map, card).split(";").length == 2));
        assertEquals("去West Hill Park;去Lighthouse Museum;", cards(map, card));

        card[0].findViewById(R.id.trip_card_more_button).performClick();
        ShadowLooper.idleMainLooper();
        map.findViewById(R.id.trip_delete_btn).performClick();
        AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(map.getString(R.string.delete_trip_warning), shadowOf(sure).getMessage().toString());
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ProgramStart.waitUntil(() -> cards(map, card).equals("去West Hill Park;"));
        assertEquals(ShadowToast.getTextOfLatestToast(), "去West Hill Park;", cards(map, card));
    }

    @Test
    public void anEditedTripKeepsTheEndItHad() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        signIn(controller, "trip-editor");
        MapsActivity map = controller.get();
        ProgramStart.handTo(controller, "baidumap://map/trip");
        map.findViewById(R.id.ta_lead_View).performClick();
        View[] card = new View[1];
        addTrip(map, null, "Lighthouse Museum", "Harbor Tower");
        assertTrue(ProgramStart.waitUntil(() -> cards(map, card).endsWith("去Harbor Tower;")));

        // Only the start changes; the end the form was handed goes back to the server as it was.
        card[0].findViewById(R.id.trip_card_more_button).performClick();
        ShadowLooper.idleMainLooper();
        map.findViewById(R.id.trip_edit_btn).performClick();
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS); // the form fills its fields 100 ms later
        assertEquals(TripEditPage.class.getName(), ProgramStart.topPage());
        assertEquals("Lighthouse Museum", ((TextView) map.findViewById(R.id.trip_add_start_point)).getText().toString());
        assertEquals("Harbor Tower", ((TextView) map.findViewById(R.id.trip_add_end_point)).getText().toString());
        pick(map, R.id.trip_add_start_point, "West Hill Park", TripEditPage.class);
        map.findViewById(R.id.travel_assistant_add_finish).performClick();
        assertTrue(ProgramStart.waitUntil(() -> TripAssistantListPage.class.getName().equals(ProgramStart.topPage())));
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ProgramStart.waitUntil(() -> cards(map, card).endsWith("去Harbor Tower;")));
    }

    @Test
    public void sharedTripsGetALinkOfTheirOwn() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        signIn(controller, "trip-sharer");
        MapsActivity map = controller.get();
        ProgramStart.handTo(controller, "baidumap://map/trip");
        map.findViewById(R.id.ta_lead_View).performClick();
        View[] card = new View[1];
        addTrip(map, null, "Harbor Tower", "Riverside Cinema");
        Thread.sleep(1000); // the form takes one save a second
        addTrip(map, null, "Harbor Tower", "Seaview Inn");
        assertTrue(ProgramStart.waitUntil(() -> cards(map, card).contains("去Seaview Inn;")));

        // 分享 → one trip ticked → 分享: the share sheet gets the link the server made for that trip
        map.findViewById(R.id.ugc_title_edit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(BMTASharePage.class.getName(), ProgramStart.topPage());
        assertTrue(tick(map, "去Riverside Cinema"));
        while (shadowOf(map).getNextStartedActivity() != null) {
            continue; // the sign-in page started before
        }
        map.findViewById(R.id.ta_share_btn).performClick();
        assertTrue(ProgramStart.waitUntil(() -> shadowOf(map).peekNextStartedActivity() != null));
        Intent first = shadowOf(map).getNextStartedActivity();
        assertEquals("1个行程：去Riverside Cinema", first.getStringExtra("title_default"));
        String link = first.getStringExtra("url_default");
        assertTrue(link, link.startsWith("baidumap://map/trip?action=share&shareid="));

        // the other trip instead: another link
        assertTrue(tick(map, "去Riverside Cinema"));
        assertTrue(tick(map, "去Seaview Inn"));
        map.findViewById(R.id.ta_share_btn).performClick();
        assertTrue(ProgramStart.waitUntil(() -> shadowOf(map).peekNextStartedActivity() != null));
        Intent second = shadowOf(map).getNextStartedActivity();
        assertEquals("1个行程：去Seaview Inn", second.getStringExtra("title_default"));
        assertTrue(!link.equals(second.getStringExtra("url_default")));
    }

    @Test
    public void anotherAccountJoinsASharedTripFromItsLink() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        signIn(controller, "trip-host");
        MapsActivity map = controller.get();
        ProgramStart.handTo(controller, "baidumap://map/trip");
        map.findViewById(R.id.ta_lead_View).performClick();
        View[] card = new View[1];
        addTrip(map, null, "Harbor Tower", "Lighthouse Museum");
        assertTrue(ProgramStart.waitUntil(() -> cards(map, card).equals("去Lighthouse Museum;")));
        map.findViewById(R.id.ugc_title_edit).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(tick(map, "去Lighthouse Museum"));
        while (shadowOf(map).getNextStartedActivity() != null) {
            continue; // the sign-in page started before
        }
        map.findViewById(R.id.ta_share_btn).performClick();
        assertTrue(ProgramStart.waitUntil(() -> shadowOf(map).peekNextStartedActivity() != null));
        String link = shadowOf(map).getNextStartedActivity().getStringExtra("url_default");

        // 设置 → 退出登录; another account opens the link: the prompt with the share's text, 确定 joins
        ProgramStart.handTo(controller, "baidumap://map/gopage?page=settingPage&src=other");
        map.findViewById(R.id.btn_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(ProgramStart.waitUntil(() -> !AccountManager2.getInstance().isLogin()));
        ProgramStart.handTo(controller, "baidumap://map/gopage?page=mapPage&src=other");
        signIn(controller, "trip-guest");
        ProgramStart.handTo(controller, link);
        assertEquals(TripAssistantListPage.class.getName(), ProgramStart.topPage());
        assertTrue(ProgramStart.waitUntil(() -> prompt("1个行程：去Lighthouse Museum") != null));
        assertEquals("", cards(map, card));
        prompt("1个行程：去Lighthouse Museum").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(ProgramStart.waitUntil(() -> cards(map, card).equals("去Lighthouse Museum;")));
        assertEquals("已加入1个行程", ShadowToast.getTextOfLatestToast());

        // the link of a share the server doesn't have, handed while the list shows: asked, then refused
        ProgramStart.handTo(controller, link.replaceFirst("shareid=[^&]*", "shareid=share0"));
        assertTrue(ProgramStart.waitUntil(() -> prompt("1个行程：去Lighthouse Museum") != null));
        prompt("1个行程：去Lighthouse Museum").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(ProgramStart.waitUntil(() -> "该分享不存在".equals(ShadowToast.getTextOfLatestToast())));

        // after a new start the joined trip is still the account's
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the signature check ends this start
        ActivityController<MapsActivity> again = ProgramStart.fromLauncher();
        ProgramStart.handTo(again, "baidumap://map/trip");
        assertTrue(ProgramStart.waitUntil(() -> cards(again.get(), card).equals("去Lighthouse Museum;")));
    }

    /** The join prompt showing that text, else null. */
    private static AlertDialog prompt(String text) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** 设置重复 on the time step: the option of that row; for a repeat, its end tomorrow; saved. */
    private static void setRepeat(MapsActivity map, int option) throws Exception {
        map.findViewById(R.id.trip_set_repeat_time).performClick();
        ShadowLooper.idleMainLooper();
        ExpandableListView options = (ExpandableListView) map.findViewById(R.id.expand_list);
        options.performItemClick(options.getExpandableListAdapter().getGroupView(option, false, null, options), option, option);
        if (option > 0) {
            map.findViewById(R.id.set_repeat_deadline).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            CalendarView calendar = (CalendarView) popup.getContentView().findViewById(R.id.calendar_pop);
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, 1);
            ((CalendarView.OnDateChangeListener) listener(field(CalendarView.class, "mDelegate").get(calendar), "mOnDateChangeListener"))
                    .onSelectedDayChange(calendar, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            popup.getContentView().findViewById(R.id.sure_pop).performClick();
        }
        map.findViewById(R.id.ugc_title_right_text).performClick();
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        for (Class<?> c = type; ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // on to the super class
            }
        }
    }

    private static Object listener(Object owner, String name) throws Exception {
        return field(owner.getClass(), name).get(owner);
    }

    @Test
    public void aRepeatTurnedOffNoLongerHoldsBackTheTrip() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        signIn(controller, "trip-repeat");
        MapsActivity map = controller.get();
        ProgramStart.handTo(controller, "baidumap://map/trip");
        map.findViewById(R.id.ta_lead_View).performClick();
        map.findViewById(R.id.trip_add_icon).performClick();
        ShadowLooper.idleMainLooper();
        pick(map, R.id.trip_add_start_point, "Harbor Tower");
        pick(map, R.id.trip_add_end_point, "West Hill Park");
        map.findViewById(R.id.travel_assistant_add_next_only).performClick();
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        setRepeat(map, 1); // 每日, until tomorrow
        // the trip moved on two days, past the repeat's end: the warning shows
        NumberPicker day = (NumberPicker) map.findViewById(R.id.np_date);
        day.setValue(2);
        ((NumberPicker.OnValueChangeListener) listener(day, "mOnValueChangeListener")).onValueChange(day, 0, 2);
        assertEquals(View.VISIBLE, map.findViewById(R.id.repeat_text_tips).getVisibility());

        setRepeat(map, 0); // 不重复: nothing repeats, so nothing is wrong and the trip is saved
        assertEquals("不重复", ((TextView) map.findViewById(R.id.repeat_text)).getText().toString());
        assertEquals(View.GONE, map.findViewById(R.id.repeat_text_tips).getVisibility());
        map.findViewById(R.id.travel_assistant_add_next).performClick();
        map.findViewById(R.id.travel_assistant_add_finish).performClick();
        assertTrue(ProgramStart.waitUntil(() -> TripAssistantListPage.class.getName().equals(ProgramStart.topPage())));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }
}
