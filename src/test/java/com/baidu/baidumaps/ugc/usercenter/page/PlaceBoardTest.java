package com.baidu.baidumaps.ugc.usercenter.page;

import static com.baidu.baidumaps.ugc.usercenter.page.CheckinTest.checkedInAtBluebirdCafe;
import static com.baidu.baidumaps.ugc.usercenter.page.CheckinTest.framesUntil;
import static com.baidu.baidumaps.ugc.usercenter.page.CheckinTest.openBoard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.common.account.AccountManager2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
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
        View[] row = new View[1];
        assertTrue(framesUntil(() -> (row[0] = shown(board, "Coffee note to delete")) != null));
        row[0].findViewById(R.id.barrage_item_delete).performClick();
        assertTrue(framesUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(framesUntil(() -> "删除成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertTrue(framesUntil(() -> shown(board, "Coffee note to delete") == null && shown(board, "Kept coffee note") != null));

        ProgramStart.handTo(controller, "baidumap://map/usersystem");
        ListView again = openBoard(map);
        assertTrue(framesUntil(() -> shown(again, "Kept coffee note") != null));
        assertEquals(null, shown(again, "Coffee note to delete"));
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
