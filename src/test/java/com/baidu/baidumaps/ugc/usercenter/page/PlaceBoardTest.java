package com.baidu.baidumaps.ugc.usercenter.page;

import static com.baidu.baidumaps.ugc.usercenter.page.CheckinTest.checkedInAtBluebirdCafe;
import static com.baidu.baidumaps.ugc.usercenter.page.CheckinTest.framesUntil;
import static com.baidu.baidumaps.ugc.usercenter.page.CheckinTest.openBoard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.ugc.usercenter.widget.ScrollRelativeLayout;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.component3.loader.ComPlatformManager;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import map.android.baidu.usersystem.AnswerPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A place's message board (checked in at Bluebird Cafe): what is done to its rows is kept by the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class PlaceBoardTest {

    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    /** Your own comment's delete → OK: gone from the board, and still gone when the board opens again. */
    @Test
    public void yourOwnCommentIsDeletedAndStaysGone() throws Exception {
        ActivityController<MapsActivity> controller = checkedInAtBluebirdCafe("deleting-user");
        MapsActivity map = controller.get();
        // Frames only as the clock moves: the board's flying messages would otherwise run on without end.
        ShadowChoreographer.setPaused(true);
        ListView board = openBoard(map);
        post(map, "Kept coffee note");
        post(map, "Coffee note to delete");
        waitShown(board, "Coffee note to delete").findViewById(R.id.barrage_item_delete).performClick();
        assertTrue(framesUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(framesUntil(() -> "删除成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertTrue(framesUntil(() -> shown(board, "Coffee note to delete") == null && shown(board, "Kept coffee note") != null));

        ProgramStart.handTo(controller, "baidumap://map/usersystem");
        ListView again = openBoard(map);
        assertTrue(framesUntil(() -> shown(again, "Kept coffee note") != null));
        assertEquals(null, shown(again, "Coffee note to delete"));
    }

    /**
     * A comment liked by another account: its count is 1 and liked, also when the board opens again; the
     * account that wrote it sees the count 1, not liked by itself.
     */
    @Test
    public void aLikeIsKeptAndIsEachAccountsOwn() throws Exception {
        ActivityController<MapsActivity> controller = checkedInAtBluebirdCafe("liked-user");
        ShadowChoreographer.setPaused(true);
        ListView board = openBoard(controller.get());
        post(controller.get(), "Coffee worth a like");
        AccountManager2.getInstance().logout(); // signed out, as from the user centre
        signInFromBoard(controller, waitShown(board, "Coffee worth a like"), "liking-user");
        waitShown(board, "Coffee worth a like").findViewById(R.id.barrage_item_support_container).performClick();
        assertTrue(framesUntil(() -> likes(shown(board, "Coffee worth a like"), "1", true)));

        ListView again = boardAgain(controller);
        assertTrue(framesUntil(() -> likes(shown(again, "Coffee worth a like"), "1", true)));

        AccountManager2.getInstance().logout();
        signInFromBoard(controller, waitShown(again, "Coffee worth a like"), "liked-user");
        ListView own = boardAgain(controller);
        assertTrue(framesUntil(() -> likes(shown(own, "Coffee worth a like"), "1", false)));
    }

    /**
     * Signed in from the board (another account's row first, then your own comes back): your rows offer
     * delete at once, another's row never.
     */
    @Test
    public void signingInFromTheBoardMarksYourRows() throws Exception {
        ActivityController<MapsActivity> controller = checkedInAtBluebirdCafe("returning-user");
        ShadowChoreographer.setPaused(true);
        ListView board = openBoard(controller.get());
        post(controller.get(), "Back tomorrow");
        AccountManager2.getInstance().logout(); // signed out, as from the user centre
        signInFromBoard(controller, waitShown(board, "Back tomorrow"), "visiting-user");
        ListView visitor = boardAgain(controller);
        View row = waitShown(visitor, "Back tomorrow");
        assertEquals(View.GONE, row.findViewById(R.id.barrage_item_delete).getVisibility());

        AccountManager2.getInstance().logout();
        signInFromBoard(controller, row, "returning-user");
        assertTrue(framesUntil(() -> shown(visitor, "Back tomorrow").findViewById(R.id.barrage_item_delete).isShown()));
    }

    /**
     * Two questions, each: tapped → its answer page → 回答 → 发布 → Back: right away the board shows the answer under
     * the question, and no new row.
     */
    @Test
    public void rightAfterAnAnswerTheBoardShowsItUnderTheQuestion() throws Exception {
        MapsActivity map = checkedInAtBluebirdCafe("answering-user").get();
        ComPlatformManager.getInstance().startInit(); // the start's own later step: the component platform
        assertTrue(ProgramStart.waitUntil(ComPlatformManager.getInstance()::isReady));
        ShadowChoreographer.setPaused(true);
        ListView board = openBoard(map);
        for (String[] asked : new String[][] {{"Open on Sundays?", "Yes, from 9"}, {"Any oat milk?", "Yes, and soy"}}) {
            map.findViewById(R.id.user_sys_question_btn).performClick();
            assertTrue(framesUntil(() -> UserQuestionPage.class.getName().equals(ProgramStart.topPage())));
            CheckinTest.publish(map, asked[0], UsersysBarragePage.class);
            View question = waitShown(board, asked[0]);
            int at = board.getPositionForView(question);
            board.performItemClick(question, at, board.getItemIdAtPosition(at));
            assertTrue(framesUntil(() -> AnswerPage.class.getName().equals(ProgramStart.topPage()) && CheckinTest.shows(CheckinTest.top(map), asked[0])));
            assertTrue(CheckinTest.click(CheckinTest.top(map), "回答"));
            assertTrue(framesUntil(() -> QuestionAnswerPage.class.getName().equals(ProgramStart.topPage())));
            CheckinTest.publish(map, asked[1], AnswerPage.class);
            String answer = AccountManager2.getInstance().getUid() + "：" + asked[1];
            assertTrue(framesUntil(() -> CheckinTest.shows(CheckinTest.top(map), answer)));
            int rows = board.getAdapter().getCount();

            map.onBackPressed();
            assertTrue(framesUntil(() -> UsersysBarragePage.class.getName().equals(ProgramStart.topPage())));
            assertTrue(asked[0], framesUntil(() -> shown(board, asked[0]) != null
                    && CheckinTest.shows(shown(board, asked[0]).findViewById(R.id.first_reply), answer)));
            assertEquals(rows, board.getAdapter().getCount());
            assertEquals(null, shown(board, asked[1]));
        }
    }

    /**
     * Each row reads its commenter's own check-ins at the place in the last 30 days: 1 for the account that
     * checked in, 0 for one signed in on the board that never checked in there, 1 once it checked in too.
     */
    @Test
    public void eachRowReadsItsCommentersOwnCheckIns() throws Exception {
        ActivityController<MapsActivity> controller = checkedInAtBluebirdCafe("counted-user");
        ShadowChoreographer.setPaused(true);
        ListView board = openBoard(controller.get());
        post(controller.get(), "Checked in for coffee");
        AccountManager2.getInstance().logout(); // signed out, as from the user centre
        signInFromBoard(controller, waitShown(board, "Checked in for coffee"), "passing-user");
        post(controller.get(), "Only passing by");
        assertTrue(framesUntil(() -> checkIns(board, "Only passing by", 0) && checkIns(board, "Checked in for coffee", 1)));

        ListView again = boardAgain(controller); // passing-user checks in at the cafe
        assertTrue(framesUntil(() -> checkIns(again, "Only passing by", 1) && checkIns(again, "Checked in for coffee", 1)));
    }

    /** The board opens collapsed; a tap on its list expands it. */
    @Test
    public void aTapOnTheCollapsedBoardExpandsIt() throws Exception {
        MapsActivity map = checkedInAtBluebirdCafe("tapping-user").get();
        ShadowChoreographer.setPaused(true);
        ListView board = openBoard(map);
        ScrollRelativeLayout panel = (ScrollRelativeLayout) map.findViewById(R.id.scroll_relative_layout);
        assertTrue(framesUntil(() -> panel.getScrollY() < 0 && board.getChildCount() > 0));
        assertFalse(panel.isExpanded());
        int[] at = new int[2];
        panel.getLocationInWindow(at);
        float x = at[0] + panel.getWidth() / 2f;
        float y = at[1] + panel.getHeight() - 10; // the list, below its rows
        long t = SystemClock.uptimeMillis();
        map.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(panel.isExpanded());
    }

    /** The board's row that shows the text (laid out as the list lays it out when scrolled to) reads 最近30天签到N次. */
    private static boolean checkIns(ListView board, String text, int n) {
        for (int i = 0; board.getAdapter() != null && i < board.getAdapter().getCount(); i++) {
            View row = board.getAdapter().getView(i, null, board);
            TextView content = (TextView) row.findViewById(R.id.barrage_item_content);
            TextView count = (TextView) row.findViewById(R.id.barrage_item_sign_num);
            if (content != null && text.contentEquals(content.getText())) {
                return count.getVisibility() == View.VISIBLE && ("最近30天签到" + n + "次").contentEquals(count.getText());
            }
        }
        return false;
    }

    /** The row's like count shows the number, red when this account liked it. */
    private static boolean likes(View row, String count, boolean liked) {
        TextView num = row == null ? null : (TextView) row.findViewById(R.id.barrage_item_like_num);
        return num != null && num.isShown() && count.contentEquals(num.getText()) && (num.getCurrentTextColor() == 0xFFF54336) == liked;
    }

    /** Signed out, the row's like asks to sign in: the account signs in there and the board comes back. */
    private static void signInFromBoard(ActivityController<MapsActivity> controller, View row, String user) throws Exception {
        row.findViewById(R.id.barrage_item_support_container).performClick();
        signInAsked(controller, user);
    }

    /** The board asked to sign in: the account signs in there and the board comes back. */
    static void signInAsked(ActivityController<MapsActivity> controller, String user) throws Exception {
        Intent asked = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SmsLoginActivity.class.getName(), asked.getComponent().getClassName());
        controller.pause().stop();
        ActivityController<SmsLoginActivity> login = Robolectric.buildActivity(SmsLoginActivity.class, asked).setup();
        View page = login.get().getWindow().getDecorView();
        CheckinTest.edit(page, "手机号/用户名/邮箱").setText(user);
        CheckinTest.edit(page, "密码").setText("secret");
        assertTrue(CheckinTest.click(page, "登录"));
        login.pause();
        controller.restart().start().resume();
        login.stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    /** The check-in list again (checking in at the cafe first when this account hasn't today), then the cafe's board. */
    static ListView boardAgain(ActivityController<MapsActivity> controller) throws Exception {
        MapsActivity map = controller.get();
        ProgramStart.handTo(controller, "baidumap://map/usersystem");
        ListView places = (ListView) map.findViewById(R.id.list_view);
        assertTrue(framesUntil(() -> places.getAdapter() != null && places.getAdapter().getCount() > 1));
        View cafe = CheckinTest.row(map, "Bluebird Cafe");
        if (!"今日已签到".contentEquals(((TextView) cafe.findViewById(R.id.sign_num)).getText())) {
            ShadowToast.reset();
            int at = (Integer) cafe.getTag(R.id.list_view);
            ((ListView) map.findViewById(R.id.list_view)).performItemClick(cafe, at, at);
            assertTrue(framesUntil(() -> "签到成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
            framesUntil(() -> !UserSysLvSignPage.class.getName().equals(ProgramStart.topPage()));
            ProgramStart.handTo(controller, "baidumap://map/usersystem");
        }
        return openBoard(map);
    }

    static View waitShown(ListView board, String text) throws Exception {
        View[] row = new View[1];
        assertTrue(text, framesUntil(() -> (row[0] = shown(board, text)) != null));
        return row[0];
    }

    /** Types the message in the board's input and sends it: the board says it was sent. */
    private static void post(MapsActivity map, String text) throws Exception {
        ShadowToast.reset();
        ((EditText) map.findViewById(R.id.barrage_comment_input)).setText(text);
        map.findViewById(R.id.barrage_comment_send).performClick();
        assertTrue(framesUntil(() -> "发送成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
    }

    /** The board's row on screen that shows the text, or null. */
    static View shown(ListView board, String text) {
        for (int i = board.getHeaderViewsCount(); i < board.getChildCount(); i++) {
            View row = board.getChildAt(i);
            TextView content = (TextView) row.findViewById(R.id.barrage_item_content);
            if (content != null && content.isShown() && text.contentEquals(content.getText())) {
                return row;
            }
        }
        return null;
    }
}
