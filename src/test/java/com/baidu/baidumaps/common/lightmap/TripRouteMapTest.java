package com.baidu.baidumaps.common.lightmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.ugc.travelassistant.view.addtrip.TripAddPage;
import com.baidu.baidumaps.ugc.travelassistant.view.TripAssistantListPage;
import com.baidu.entity.pb.Cars;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.platform.comapi.map.MapTextureView;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.sapi2.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 行程助手: the car trip a user adds is the going trip; its card in the list shows the small route map planned from its points; a later trip gets a plain card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TripRouteMapTest {

    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    private static boolean click(View v, String text) {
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
        MapsActivity map = controller.get();
        map.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(click(map.getWindow().getDecorView(), "登录 / 注册"));
        ShadowActivity.IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
        controller.pause().stop();
        ActivityController<LoginActivity> signIn = Robolectric.buildActivity(LoginActivity.class, request.intent).setup();
        View login = signIn.get().getWindow().getDecorView();
        edit(login, "手机号/用户名/邮箱").setText("trip-user");
        edit(login, "密码").setText("secret");
        assertTrue(click(login, "登录"));
        signIn.pause();
        shadowOf(map).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        controller.restart().start().resume();
        signIn.stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    /** The address page the point field opens: the place typed, saved, its one result handed back. */
    private static void pick(MapsActivity map, int field, String place) throws Exception {
        map.findViewById(field).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) map.findViewById(R.id.edittext_searchbox_search_input)).setText(place);
        map.findViewById(R.id.tv_searchbox_history_search).performClick();
        assertTrue(ProgramStart.waitUntil(() -> TripAddPage.class.getName().equals(ProgramStart.topPage())));
    }

    private static void addTrip(MapsActivity map, String type, String from, String to) throws Exception {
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

    @Test
    public void theGoingCarTripsCardShowsItsRouteMap() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        signIn(controller);
        MapsActivity map = controller.get();
        ProgramStart.handTo(controller, "baidumap://map/trip");
        map.findViewById(R.id.ta_lead_View).performClick();
        assertTrue(ProgramStart.waitUntil(() -> map.findViewById(R.id.no_content_frame).isShown()));
        addTrip(map, null, "Harbor Tower", "West Hill Park");

        View list = map.findViewById(R.id.ta_main_list);
        assertTrue(ProgramStart.waitUntil(() -> list.findViewById(R.id.route_map_view) != null));
        ViewGroup lightMap = (ViewGroup) list.findViewById(R.id.route_map_view);
        assertTrue(lightMap.isAttachedToWindow());
        assertTrue(ProgramStart.waitUntil(() -> lightMap.getChildAt(lightMap.getChildCount() - 1) instanceof MapTextureView));
        assertEquals(View.GONE, lightMap.getChildAt(0).getVisibility()); // the loading layer
        assertEquals(View.GONE, list.findViewById(R.id.route_map_error).getVisibility());
        Cars.Option route = ((Cars) ResultCache.getInstance().get(RouteSearchManager.getInstance().carJson).messageLite).getOption();
        assertEquals("Harbor Tower", route.getStart().getWd());
        assertEquals("West Hill Park", route.getEnd(0).getWd());

        Thread.sleep(1000); // the form takes one save a second
        addTrip(map, "公交", "West Hill Park", "Lighthouse Museum");
        assertTrue(ProgramStart.waitUntil(() -> goingCards(map).split(";").length == 2));
        assertEquals("去West Hill Park:map;去Lighthouse Museum:plain;", goingCards(map));
    }

    /** Each trip card's title, and whether it is the going card with the route map. */
    private static String goingCards(MapsActivity map) {
        ExpandableListView list = (ExpandableListView) map.findViewById(R.id.ta_main_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder cards = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                View card = adapter.getChildView(g, c, false, null, list);
                cards.append(((TextView) card.findViewById(R.id.trip_card_title)).getText())
                        .append(card.findViewById(R.id.route_map_view) != null ? ":map;" : ":plain;");
            }
        }
        return cards.toString();
    }
}
