package com.baidu.bainuo.component.context;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The container's own activities, opened as a component page opens them, start without a crash. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class ContainerActivitiesTest {

    @Test
    public void aPageStartedFromAComponentLoadsInThePreloadActivity() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/bainuocomp?compid=movie&comppage=portal&src=other");
        WebView web = find(c.get().getWindow().getDecorView());
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("portal.html")));
        shadowOf(web).getWebChromeClient().onJsPrompt(web, "file:///page", "callNative",
                "{\"cmd\":{\"service\":\"page\",\"action\":\"start\"},\"key\":\"cb1\","
                        + "\"args\":{\"url\":\"bainuo://component?compid=movie&comppage=cinemaShow\"}}",
                new JsPromptResult(r -> { }));
        Intent next = shadowOf(c.get()).getNextStartedActivity();

        Activity page = Robolectric.buildActivity(PreloadActivity.class, next).setup().get();
        WebView shown = find(page.getWindow().getDecorView());
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(shown).getLastLoadedUrl())
                .endsWith("/comps/movie/1.0.3/page/cinemaShow.html")));
        assertFalse(page.isFinishing());

        Activity qr = Robolectric.buildActivity(QrcodeActivity.class, new Intent(c.get(), QrcodeActivity.class)).setup().get();
        assertFalse(qr.isFinishing());
    }

    @Test
    public void aPageLinkWithAWordForHideTitleOpensItsPage() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/bainuocomp?compid=movie&comppage=portal&src=other");
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(
                "bainuo://component?compid=movie&comppage=cinemaShow&hideTitle=true&actionBar=none"));
        Activity page = Robolectric.buildActivity(PreloadActivity.class, link).setup().get();
        WebView shown = find(page.getWindow().getDecorView());
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(shadowOf(shown).getLastLoadedUrl())
                .endsWith("/comps/movie/1.0.3/page/cinemaShow.html")));
    }

    private static WebView find(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
