package com.baidu.baidumaps.ugc.usercenter.page;

import static com.baidu.baidumaps.ugc.usercenter.page.CheckinTest.framesUntil;
import static com.baidu.baidumaps.ugc.usercenter.page.CheckinTest.openBoard;
import static com.baidu.baidumaps.ugc.usercenter.page.PlaceBoardTest.boardAgain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.mapframework.common.account.AccountManager2;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The first account to check in at Bluebird Cafe is its landlord: the card on its board, the announcement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class LandlordTest {

    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    /**
     * The landlord's card on the board is theirs to edit: 发布 keeps the announcement, shown when the board
     * opens again; after a new start another account sees the same card and announcement, not editable.
     */
    @Test
    public void theLandlordsAnnouncementIsKeptAndShownToOthers() throws Exception {
        ActivityController<MapsActivity> controller = landlordByBluebirdCafe();
        String landlord = AccountManager2.getInstance().getUid();
        ShadowChoreographer.setPaused(true);
        ListView board = boardAgain(controller);
        View card = card(board);
        assertEquals(landlord, text(card, R.id.barrage_item_name));
        assertEquals("击败0人成为地主", text(card, R.id.barrage_item_defeat_num));
        assertTrue(text(card, R.id.barrage_item_content).endsWith("点击来发表你的地主宣言吧!"));
        assertTrue(CheckinTest.click(card, text(card, R.id.barrage_item_content)));
        assertTrue(framesUntil(() -> AnnouncementEditPage.class.getName().equals(ProgramStart.topPage())));
        CheckinTest.publish(controller.get(), "Best seat by the window", UsersysBarragePage.class);
        assertEquals("宣言发布成功", ShadowToast.getTextOfLatestToast());

        View again = card(boardAgain(controller));
        assertTrue(text(again, R.id.barrage_item_content).endsWith("  Best seat by the window"));

        AccountManager2.getInstance().logout();
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ActivityController<MapsActivity> next = ProgramStart.fromLauncher();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the foreground's steps run one by one
        View seen = card(openBoard(CheckinTest.checkedInAtBluebirdCafe(next, "neighbour-user").get()));
        assertEquals(landlord, text(seen, R.id.barrage_item_name));
        assertEquals("击败1人成为地主", text(seen, R.id.barrage_item_defeat_num));
        assertEquals("Best seat by the window", text(seen, R.id.barrage_item_content));
        assertFalse("not editable", CheckinTest.click(seen, "Best seat by the window"));
    }

    /** Signed out on the board, its landlord signs in there (to send a message): right away the card is theirs to edit. */
    @Test
    public void rightAfterSigningInOnTheBoardTheLandlordEditsTheAnnouncement() throws Exception {
        ActivityController<MapsActivity> controller = landlordByBluebirdCafe();
        ShadowChoreographer.setPaused(true);
        boardAgain(controller);
        controller.get().onBackPressed(); // the check-in list
        assertTrue(framesUntil(() -> UserSysLvSignPage.class.getName().equals(ProgramStart.topPage())));
        AccountManager2.getInstance().logout(); // signed out, as from the user centre
        ListView signedOut = openBoard(controller.get());
        assertFalse("not editable", CheckinTest.click(card(signedOut), text(card(signedOut), R.id.barrage_item_content)));

        ((EditText) controller.get().findViewById(R.id.barrage_comment_input)).setText("Back at my cafe");
        controller.get().findViewById(R.id.barrage_comment_send).performClick();
        PlaceBoardTest.signInAsked(controller, "landlord-user");
        assertTrue(framesUntil(() -> shownCard(signedOut) != null
                && CheckinTest.click(shownCard(signedOut), text(shownCard(signedOut), R.id.barrage_item_content))));
        assertTrue(framesUntil(() -> AnnouncementEditPage.class.getName().equals(ProgramStart.topPage())));
    }

    /** The started program by Bluebird Cafe, signed in as its landlord (the account these tests check in there first). */
    private static ActivityController<MapsActivity> landlordByBluebirdCafe() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CheckinTest.fix(12950290, 4820010); // by Bluebird Cafe
        CheckinTest.signIn(controller, "landlord-user");
        return controller;
    }

    /** The landlord card on the board, on screen. */
    private static View card(ListView board) throws Exception {
        View[] card = new View[1];
        assertTrue(framesUntil(() -> (card[0] = shownCard(board)) != null));
        return card[0];
    }

    private static View shownCard(ListView board) {
        for (int i = board.getHeaderViewsCount(); i < board.getChildCount(); i++) {
            View defeat = board.getChildAt(i).findViewById(R.id.barrage_item_defeat_num);
            if (defeat != null && defeat.isShown()) {
                return board.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
