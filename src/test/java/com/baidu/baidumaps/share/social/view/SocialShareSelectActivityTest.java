package com.baidu.baidumaps.share.social.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.baidu.BaiduMap.R;
import com.baidu.BaiduMap.wxapi.WXEntryActivity;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.ProgramStart;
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
import org.robolectric.annotation.Config;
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
        items.performItemClick(null, 0, 0);
        assertTrue(ProgramStart.waitUntil(() -> !WXAPIFactory.SENT.isEmpty()));
        SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.SENT.get(WXAPIFactory.SENT.size() - 1);
        assertEquals("http://j.map.baidu.com/s/7", ((WXWebpageObject) sent.message.mediaObject).webpageUrl);

        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        assertTrue(ProgramStart.waitUntil(shown::isFinishing));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
