package com.baidu.baidumaps.share.social.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.BaiduMap.wxapi.WXEntryActivity;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.share.ShareIntentLauncher;
import com.baidu.baidumaps.share.social.item.WeChatFriendWeb;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** The share sheet the program asks for opens; sharing to WeChat sends the link and the answer comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class SocialShareSelectActivityTest {

    @Test
    public void aLinkSharedToWeChatIsSentAndAnswered() throws Exception {
        ProgramStart.fromLauncher();
        Intent content = new Intent().putExtra("title_default", "Bluebird Cafe").putExtra("content_default", "12 Quay Street")
                .putExtra("url_default", "http://j.map.baidu.com/s/7").putExtra("thumb_resId_default", R.drawable.sharelocal_shortcut);
        new ShareIntentLauncher().launchShare(content);
        Intent sheet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SocialShareSelectActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(sheet, 0).activityInfo.name);

        SocialShareSelectActivity shown = Robolectric.buildActivity(SocialShareSelectActivity.class,
                sheet.setClass(RuntimeEnvironment.getApplication(), SocialShareSelectActivity.class)).setup().get();
        GridView items = (GridView) shown.findViewById(R.id.gv_list);
        assertTrue(items.getAdapter().getItem(0) instanceof WeChatFriendWeb);
        int before = WXAPIFactory.SENT.size();
        items.performItemClick(null, 0, 0);
        // WeChat's answer is started after the request is taken, on the thread that sends
        assertTrue(ProgramStart.waitUntil(() -> WXAPIFactory.SENT.size() > before
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.SENT.get(before);
        assertEquals("http://j.map.baidu.com/s/7", ((WXWebpageObject) sent.message.mediaObject).webpageUrl);

        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        assertTrue(ProgramStart.waitUntil(shown::isFinishing));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoPlacesSharedToWeChatCarryTheirOwnTitleTextLinkAndPicture() throws Exception {
        ActivityController<MapsActivity> program = ProgramStart.fromLauncher();
        SendMessageToWX.Req pier = sharePlace(program, "hc006", "Old Pier Seafood");
        SendMessageToWX.Req cafe = sharePlace(program, "hc001", "Bluebird Cafe");
        assertEquals("分享：Old Pier Seafood", pier.message.title);
        assertEquals("5 Pier Lane, Harbor City", pier.message.description);
        assertEquals("分享：Bluebird Cafe", cafe.message.title);
        assertEquals("12 Quay Street, Harbor City", cafe.message.description);
        String pierLink = ((WXWebpageObject) pier.message.mediaObject).webpageUrl;
        assertTrue(pierLink, pierLink.startsWith("http://j.map.baidu.com/"));
        assertNotEquals(pierLink, ((WXWebpageObject) cafe.message.mediaObject).webpageUrl);
        // The sheet's picture, loaded from the server, goes along.
        assertTrue(pier.message.thumbData.length > 0 && cafe.message.thumbData.length > 0);
    }

    @Test
    public void theMapWorksAfterTheShareSheet() throws Exception {
        ActivityController<MapsActivity> program = ProgramStart.fromLauncher();
        View root = program.get().getWindow().getDecorView();
        sharePlace(program, "hc001", "Bluebird Cafe");
        // Back on the map, nothing opens the finished sheet again.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        program.get().onBackPressed();
        assertTrue(ProgramStart.waitUntil(() -> MapFramePage.class.getName().equals(ProgramStart.topPage())));
        program.get().findViewById(R.id.tv_searchbox_home_text).performClick();
        assertTrue(ProgramStart.waitUntil(() -> find(root, EditText.class, null) != null));
        EditText box = find(root, EditText.class, null);
        box.setText("hotel");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage())
                && find(root, TextView.class, "共找到\"hotel\"相关2个结果") != null));
    }

    /** Opens the place, shares it to WeChat from the sheet as the system runs it (the map paused under it, resumed after). */
    private static SendMessageToWX.Req sharePlace(ActivityController<MapsActivity> program, String uid, String name) throws Exception {
        View root = program.get().getWindow().getDecorView();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ProgramStart.handTo(program, "baidumap://map/place/detail?uid=" + uid + "&src=other");
        assertTrue(ProgramStart.waitUntil(() -> find(root, TextView.class, name) != null && find(root, View.class, null) != null));
        while (app.getNextStartedActivity() != null) {
            // earlier starts are not the share sheet
        }
        find(root, View.class, null).performClick();
        assertTrue(ProgramStart.waitUntil(() -> app.peekNextStartedActivity() != null));
        Intent sheet = app.getNextStartedActivity().setClass(RuntimeEnvironment.getApplication(), SocialShareSelectActivity.class);
        program.pause();
        program.stop();
        ActivityController<SocialShareSelectActivity> shown = Robolectric.buildActivity(SocialShareSelectActivity.class, sheet).setup();
        int sent = WXAPIFactory.SENT.size();
        ((GridView) shown.get().findViewById(R.id.gv_list)).performItemClick(null, 0, 0);
        assertTrue(ProgramStart.waitUntil(() -> WXAPIFactory.SENT.size() > sent && app.peekNextStartedActivity() != null));
        Robolectric.buildActivity(WXEntryActivity.class, app.getNextStartedActivity()).setup();
        assertTrue(ProgramStart.waitUntil(shown.get()::isFinishing));
        shown.pause();
        program.restart();
        program.resume();
        shown.stop();
        shown.destroy();
        return (SendMessageToWX.Req) WXAPIFactory.SENT.get(sent);
    }

    /** A shown view of the type (with the text, when one is given), or the shown share button when the type is View. */
    private static <T extends View> T find(View v, Class<T> type, String text) {
        boolean wanted = type == View.class ? v.getId() == R.id.iv_second_share && v.hasOnClickListeners()
                : type.isInstance(v) && (text == null || text.contentEquals(((TextView) v).getText()));
        if (wanted && v.isShown()) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
