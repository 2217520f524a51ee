package com.baidu.baidumaps.ugc.usercenter.page;

import static com.baidu.baidumaps.ugc.usercenter.page.CheckinTest.checkedInAtBluebirdCafe;
import static com.baidu.baidumaps.ugc.usercenter.page.CheckinTest.framesUntil;
import static com.baidu.baidumaps.ugc.usercenter.page.CheckinTest.openBoard;
import static com.baidu.baidumaps.ugc.usercenter.page.PlaceBoardTest.boardAgain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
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
        ActivityController<MapsActivity> controller = checkedInAtBluebirdCafe("landlord-user");
        String landlord = AccountManager2.getInstance().getUid();
        ShadowChoreographer.setPaused(true);
        ListView board = openBoard(controller.get());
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

    /** The landlord card on the board, on screen. */
    private static View card(ListView board) throws Exception {
        View[] card = new View[1];
        assertTrue(framesUntil(() -> {
            for (int i = board.getHeaderViewsCount(); i < board.getChildCount(); i++) {
                View defeat = board.getChildAt(i).findViewById(R.id.barrage_item_defeat_num);
                if (defeat != null && defeat.isShown()) {
                    card[0] = board.getChildAt(i);
                    return true;
                }
            }
            return false;
        }));
        return card[0];
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
