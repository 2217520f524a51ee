package com.baidu.baidumaps.ugc.usercenter.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.ugc.usercenter.goout.BarrageItem;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.component3.loader.ComPlatformManager;
import com.baidu.mapframework.widget.pulltofresh.PullToRefreshListView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;
import com.baidu.sapi2.ui.activity.LoginActivity;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import map.android.baidu.usersystem.AnswerPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Check-in (baidumap://map/usersystem) signed in: the places around the fix, one checked in, kept by the server for today. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CheckinTest {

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

    static EditText edit(View v, String hint) {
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

    static void signIn(ActivityController<MapsActivity> controller, String user) {
        MapsActivity map = controller.get();
        map.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(click(map.getWindow().getDecorView(), "登录 / 注册"));
        ShadowActivity.IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
        controller.pause().stop();
        ActivityController<LoginActivity> signIn = Robolectric.buildActivity(LoginActivity.class, request.intent).setup();
        View login = signIn.get().getWindow().getDecorView();
        edit(login, "手机号/用户名/邮箱").setText(user);
        edit(login, "密码").setText("secret");
        assertTrue(click(login, "登录"));
        signIn.pause();
        shadowOf(map).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        controller.restart().resume(); // restart() starts it again
        signIn.stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    /** The check-in list's row of the place, after its answer arrived. */
    static View row(MapsActivity map, String place) throws Exception {
        ListView list = (ListView) map.findViewById(R.id.list_view);
        assertTrue(framesUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (place.contentEquals(((TextView) row.findViewById(R.id.sign_name)).getText())) {
                row.setTag(R.id.list_view, i);
                return row;
            }
        }
        return null;
    }

    @Test
    public void aPlaceNearTheFixCheckedInShowsAsCheckedInToday() throws Exception {
        checkedInAtBluebirdCafe("checkin-user");
    }

    /** Checked in, the place's row opens its message board; a message sent there comes back from the server on the board. */
    @Test
    public void aMessageLeftOnACheckedInPlacesBoardIsShownThere() throws Exception {
        MapsActivity map = checkedInAtBluebirdCafe("board-user").get();
        View cafe = row(map, "Bluebird Cafe");
        int at = (Integer) cafe.getTag(R.id.list_view);
        ((ListView) map.findViewById(R.id.list_view)).performItemClick(cafe, at, at);
        assertTrue(ProgramStart.waitUntil(() -> map.findViewById(R.id.barrage_comment_input) != null));
        assertEquals("Bluebird Cafe", ((TextView) map.findViewById(R.id.tv_title_text)).getText().toString());
        ((EditText) map.findViewById(R.id.barrage_comment_input)).setText("Great coffee");
        map.findViewById(R.id.barrage_comment_send).performClick();
        assertTrue(ProgramStart.waitUntil(() -> "发送成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        ListView board = ((PullToRefreshListView) map.findViewById(R.id.list_view)).getRefreshableView();
        // The place's landlord card first (the first account to check in there), then the message.
        assertEquals(2, board.getAdapter().getCount());
        assertEquals("Great coffee", ((TextView) board.getAdapter().getView(1, null, board).findViewById(R.id.barrage_item_content)).getText().toString());
    }

    /**
     * On the place's board, 提问 → 发布: the question is kept by the server; tapped, it opens its answer page, where
     * 回答 → 发布 keeps an answer the page then lists; the board opened again lists the question with its answer.
     */
    @Test
    public void aQuestionAboutAPlaceAndItsAnswerAreListed() throws Exception {
        ActivityController<MapsActivity> controller = checkedInAtBluebirdCafe("asking-user");
        MapsActivity map = controller.get();
        ComPlatformManager.getInstance().startInit(); // the start's own later step: the component platform
        assertTrue(ProgramStart.waitUntil(ComPlatformManager.getInstance()::isReady));
        // Frames only as the clock moves: the board's flying messages would otherwise run on without end.
        ShadowChoreographer.setPaused(true);
        ListView board = openBoard(map);
        map.findViewById(R.id.user_sys_question_btn).performClick();
        assertTrue(framesUntil(() -> UserQuestionPage.class.getName().equals(ProgramStart.topPage())));
        publish(map, "Is there wifi here?", UsersysBarragePage.class);
        // Under the place's landlord card.
        assertEquals("Is there wifi here?", ((BarrageItem) board.getAdapter().getItem(1)).content);
        board.performItemClick(null, board.getHeaderViewsCount() + 1, 1);
        assertTrue(framesUntil(() -> AnswerPage.class.getName().equals(ProgramStart.topPage()) && shows(top(map), "Is there wifi here?")));
        assertTrue(click(top(map), "回答"));
        assertTrue(framesUntil(() -> QuestionAnswerPage.class.getName().equals(ProgramStart.topPage())));
        publish(map, "Yes, free wifi", AnswerPage.class);
        String answer = AccountManager2.getInstance().getUid() + "：Yes, free wifi";
        assertTrue(framesUntil(() -> shows(top(map), answer)));

        ProgramStart.handTo(controller, "baidumap://map/usersystem");
        ListView again = openBoard(map);
        assertTrue(framesUntil(() -> again.getAdapter() != null && again.getAdapter().getCount() > 1));
        View row = again.getAdapter().getView(1, null, again);
        assertEquals("Is there wifi here?", ((TextView) row.findViewById(R.id.barrage_item_content)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.barrage_item_question_flag).getVisibility());
        assertEquals(answer, ((TextView) row.findViewById(R.id.first_reply)).getText().toString());
        // The row as the board lays it out: the question and its first reply on screen, with real size.
        assertTrue(framesUntil(() -> again.getChildCount() > again.getHeaderViewsCount() + 1
                && onScreen(again.getChildAt(again.getHeaderViewsCount() + 1).findViewById(R.id.barrage_item_content), "Is there wifi here?")
                && onScreen(again.getChildAt(again.getHeaderViewsCount() + 1).findViewById(R.id.first_reply), answer)));
    }

    /** The main component's answer page, handed a question with a bare "%" (not URL-encoded), shows the question as written. */
    @Test
    public void aQuestionWithABarePercentSignOpensItsAnswerPage() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        ComPlatformManager.getInstance().startInit(); // the start's own later step: the component platform
        assertTrue(ProgramStart.waitUntil(ComPlatformManager.getInstance()::isReady));
        ShadowChoreographer.setPaused(true);
        String param = "{\"poi_uid\":\"p1\",\"commentid\":\"c1\",\"comment_type\":2,\"question\":\"100% free?\"}";
        ComRequest request = new DefaultComRequestFactory().newComRequest("map.android.baidu.mainmap", "DISPATCH");
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter("user_answer_page");
        params.putBaseParameter("param", param);
        request.setParams(params);
        ComponentManager.getComponentManager().dispatch(request); // as another component opens it
        assertTrue(framesUntil(() -> QuestionAnswerPage.class.getName().equals(ProgramStart.topPage())
                && shows(top(controller.get()), "100% free?")));
    }

    /** A GPS fix at the map point (x, y), once the program has it. */
    static void fix(int x, int y) throws Exception {
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(y, x));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(ll.getLatitude());
        fix.setLongitude(ll.getLongitude());
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
        assertTrue(ProgramStart.waitUntil(() -> Math.abs(com.baidu.mapframework.location.LocationManager.getInstance().getCurLocation(null).longitude - x) < 2));
    }

    static ListView openBoard(MapsActivity map) throws Exception {
        ListView places = (ListView) map.findViewById(R.id.list_view);
        assertTrue(framesUntil(() -> places.getAdapter() != null && places.getAdapter().getCount() > 1));
        View cafe = row(map, "Bluebird Cafe");
        int at = (Integer) cafe.getTag(R.id.list_view);
        ((ListView) map.findViewById(R.id.list_view)).performItemClick(cafe, at, at);
        assertTrue(framesUntil(() -> UsersysBarragePage.class.getName().equals(ProgramStart.topPage())
                && map.findViewById(R.id.barrage_comment_input) != null));
        return ((PullToRefreshListView) map.findViewById(R.id.list_view)).getRefreshableView();
    }

    /** Runs the main thread, the clock moving 2 ms a step (a frame as it passes), until the condition holds. */
    static boolean framesUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(2, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Types the text on the input page and taps 发布: back on the page below. */
    static void publish(MapsActivity map, String text, Class<?> below) throws Exception {
        View page = top(map);
        ((EditText) page.findViewById(R.id.edit_announce_input)).setText(text);
        page.findViewById(R.id.title_bar_right).performClick();
        assertTrue(framesUntil(() -> below.getName().equals(ProgramStart.topPage())));
    }

    /** Shows the text with real size, wholly inside the window. */
    private static boolean onScreen(View v, String text) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return shows(v, text) && v.getHeight() > 0 && at[1] >= 0 && at[1] + v.getHeight() <= v.getRootView().getHeight();
    }

    static View top(MapsActivity map) {
        return ((BasePage) map.getPageStack().peek()).getView();
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static ActivityController<MapsActivity> checkedInAtBluebirdCafe(String user) throws Exception {
        return checkedInAtBluebirdCafe(ProgramStart.fromLauncher(), user);
    }

    /** The started program by Bluebird Cafe, the account signed in and checked in there. */
    static ActivityController<MapsActivity> checkedInAtBluebirdCafe(ActivityController<MapsActivity> controller, String user) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        fix(12950290, 4820010); // by Bluebird Cafe, Harbor City
        signIn(controller, user);
        MapsActivity map = controller.get();

        ProgramStart.handTo(controller, "baidumap://map/usersystem");
        assertEquals(UserSysLvSignPage.class.getName(), ProgramStart.topPage());
        View cafe = row(map, "Bluebird Cafe");
        assertEquals("12 Quay Street, Harbor City", ((TextView) cafe.findViewById(R.id.sign_address)).getText().toString());
        ListView list = (ListView) map.findViewById(R.id.list_view);
        int at = (Integer) cafe.getTag(R.id.list_view);
        list.performItemClick(cafe, at, at);
        assertTrue(framesUntil(() -> "签到成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        framesUntil(() -> !UserSysLvSignPage.class.getName().equals(ProgramStart.topPage()));

        ProgramStart.handTo(controller, "baidumap://map/usersystem");
        assertEquals("今日已签到", ((TextView) row(map, "Bluebird Cafe").findViewById(R.id.sign_num)).getText().toString());
        return controller;
    }
}
