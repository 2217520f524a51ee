package com.baidu.baidumaps.share.social.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.share.SendToCarPage;
import com.baidu.baidumaps.share.social.item.CarShare;
import com.baidu.baidumaps.share.social.view.SocialShareSelectActivity;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.platform.comapi.newsearch.DefaultUrlProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.net.HttpURLConnection;
import java.net.URL;

/** A place shared from its detail: the share sheet carries the link the server made, the link opens that place, and the sheet sends it to the car. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class ShareDispatcherTest {

    @Test
    public void aSharedPlaceCarriesItsLinkWhichOpensThatPlace() throws Exception {
        ActivityController<MapsActivity> program = ProgramStart.fromLauncher();
        View root = program.get().getWindow().getDecorView();
        ProgramStart.handTo(program, "baidumap://map/place/detail?uid=hc003&src=other");
        assertTrue(ProgramStart.waitUntil(() -> shown(root, "Harbor Grand Hotel") != null));

        Intent sheet = share(root);
        String link = sheet.getStringExtra("url_weixin");
        assertTrue(link, link.startsWith("http://j.map.baidu.com/"));
        assertTrue(sheet.getStringExtra("content_default").contains("#Harbor Grand Hotel#：" + link));

        // The friend's phone opens the link: the same place.
        program.get().onBackPressed();
        assertTrue(ProgramStart.waitUntil(() -> MapFramePage.class.getName().equals(ProgramStart.topPage())));
        ProgramStart.handTo(program, link);
        assertTrue(ProgramStart.waitUntil(() -> PoiDetailMapPage.class.getName().equals(ProgramStart.topPage())
                && shown(root, "Harbor Grand Hotel") != null));
    }

    @Test
    public void aSharedPlaceIsSentToTheCarFromTheShareSheet() throws Exception {
        ActivityController<MapsActivity> program = ProgramStart.fromLauncher();
        View root = program.get().getWindow().getDecorView();
        ProgramStart.handTo(program, "baidumap://map/place/detail?uid=hc001&src=other");
        assertTrue(ProgramStart.waitUntil(() -> shown(root, "Bluebird Cafe") != null));
        Intent sheet = share(root);

        SocialShareSelectActivity shown = Robolectric.buildActivity(SocialShareSelectActivity.class,
                sheet.setClass(RuntimeEnvironment.getApplication(), SocialShareSelectActivity.class)).setup().get();
        GridView items = (GridView) shown.findViewById(R.id.gv_list);
        int car = -1;
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            car = items.getAdapter().getItem(i) instanceof CarShare ? i : car;
        }
        assertTrue(car >= 0);
        items.performItemClick(null, car, car);
        // The sheet asks for the program's send-to-car page; the system brings the map to the front with it.
        Intent toFront = Shadows.shadowOf(shown).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), toFront.getComponent().getClassName());
        ProgramStart.handTo(program, toFront);
        assertTrue(ProgramStart.waitUntil(() -> SendToCarPage.class.getName().equals(ProgramStart.topPage())));
        Bundle sent = ((BaseTask) TaskManagerFactory.getTaskManager().getContainerActivity()).getPageStack().peek()
                .getPageArguments();
        assertEquals("Bluebird Cafe", sent.getString("poi_name"));
        assertEquals(12950300, sent.getInt("poi_x"));

        // The page's web view loads the send-to-car page from the server, which answers it.
        WebView web = web(root);
        String loaded = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(DefaultUrlProvider.serverBase() + "/sendtocar/?") && loaded.contains("&cuid="));
        HttpURLConnection page = (HttpURLConnection) new URL(loaded).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(page.getContentType().startsWith("text/html"));
        // Loaded, the page is handed the place to send.
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, loaded);
        String info = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(info, info.startsWith("javascript:setInfo('") && info.contains("\"poi_name\":\"Bluebird Cafe\"")
                && info.contains("\"x\":\"12950300\""));
    }

    @Test
    public void aPointOnTheMapIsSharedByItsNameAndPoint() throws Exception {
        ActivityController<MapsActivity> program = ProgramStart.fromLauncher();
        View root = program.get().getWindow().getDecorView();
        ProgramStart.handTo(program, "geo:39.80,116.36?z=15");
        assertTrue(ProgramStart.waitUntil(() -> PoiDetailMapPage.class.getName().equals(ProgramStart.topPage())
                && clickable(root, R.id.iv_second_share) != null));

        Intent sheet = share(root);
        String link = sheet.getStringExtra("url_weixin");
        assertTrue(link, link.startsWith("http://j.map.baidu.com/"));
        assertEquals(link, sheet.getStringExtra("url_timeline"));
    }

    /** Taps the detail's share button; the share sheet the program starts. */
    private static Intent share(View root) throws Exception {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) {
            // earlier starts are not the share sheet
        }
        clickable(root, R.id.iv_second_share).performClick();
        assertTrue(ProgramStart.waitUntil(() -> app.peekNextStartedActivity() != null));
        Intent sheet = app.getNextStartedActivity();
        assertEquals("meizu_baidumaps.intent.action.SOCIAL_SHARE", sheet.getAction());
        return sheet;
    }

    private static WebView web(View v) {
        if (v instanceof WebView && v.isShown()) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = web(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View clickable(View v, int id) {
        if (v.getId() == id && v.isShown() && v.hasOnClickListeners()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = clickable(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View shown(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
