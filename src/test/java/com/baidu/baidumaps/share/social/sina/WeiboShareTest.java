package com.baidu.baidumaps.share.social.sina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.share.social.view.SocialShareSelectActivity;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component3.loader.ComPlatformManager;
import com.baidu.mapframework.ui.SinaWeiboTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/** A component asks the map to share to Weibo: the sheet signs in through the Weibo app and posts the text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class WeiboShareTest {

    /** The program started, a component's share to Weibo (share_type 1) dispatched; the share sheet it starts. */
    private static SocialShareSelectActivity shareToWeibo(String content) throws Exception {
        ProgramStart.fromLauncher();
        for (int i = 0; i < 250 && !ComPlatformManager.getInstance().isReady(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ComRequest request = new DefaultComRequestFactory().newComRequest("map.android.baidu.mainmap", "DISPATCH");
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter("social_share");
        params.putBaseParameter("share_type", 1);
        params.putBaseParameter("content", content);
        request.setParams(params);
        assertTrue(ComponentManager.getComponentManager().dispatch(request));
        ShadowLooper.idleMainLooper();
        Intent sheet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("meizu_baidumaps.intent.action.SOCIAL_SHARE", sheet.getAction());
        SocialShareSelectActivity shown = Robolectric.buildActivity(SocialShareSelectActivity.class,
                sheet.setClass(RuntimeEnvironment.getApplication(), SocialShareSelectActivity.class)).setup().get();
        assertTrue(ProgramStart.waitUntil(() -> shadowOf(shown).peekNextStartedActivityForResult() != null || shown.isFinishing()));
        return shown;
    }

    @Test
    public void theSignedInAccountPostsTheTextAndTheSheetSaysSo() throws Exception {
        System.setProperty("weibo.account", "harbor_fan");
        SocialShareSelectActivity shown = shareToWeibo("Coffee at Bluebird Cafe http://j.map.baidu.com/s/7");
        ShadowActivity.IntentForResult post = shadowOf(shown).getNextStartedActivityForResult();
        assertEquals(SinaWeiboTask.class.getName(), post.intent.getComponent().getClassName());
        SinaWeiboTask task = Robolectric.buildActivity(SinaWeiboTask.class, post.intent).setup().get();
        assertTrue(task.isFinishing());
        shadowOf(shown).receiveResult(post.intent, shadowOf(task).getResultCode(), shadowOf(task).getResultIntent());
        ShadowLooper.idleMainLooper();

        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shown.isFinishing());
        Map<String, String> sent = com.sina.weibo.sdk.net.a_2.SENT.get(com.sina.weibo.sdk.net.a_2.SENT.size() - 1);
        assertEquals("Coffee at Bluebird Cafe http://j.map.baidu.com/s/7", sent.get("status"));
    }

    @Test
    public void withoutTheWeiboAppTheSignInFailsAndNothingIsPosted() throws Exception {
        System.clearProperty("weibo.account");
        int before = com.sina.weibo.sdk.net.a_2.SENT.size();
        SocialShareSelectActivity shown = shareToWeibo("Coffee at Bluebird Cafe");
        assertEquals("微博登录失败", ShadowToast.getTextOfLatestToast());
        assertTrue(shown.isFinishing());
        assertEquals(before, com.sina.weibo.sdk.net.a_2.SENT.size());
    }
}
