package com.baidu.mapframework.webshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.share.social.item.WeChatFriendWeb;
import com.baidu.platform.comapi.newsearch.DefaultUrlProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** A web page another program opens (cost_share, once located) asks for a share: the chooser, then the share sheet with the page's link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class WebPageShareTest {

    @Test
    public void aCostPageSharesItsLinkThroughTheShareSheet() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MapsActivity> program = ProgramStart.fromLauncher();
        fix(39.78, 116.31);
        String page = DefaultUrlProvider.serverBase() + "/cost?m=5";
        ProgramStart.handTo(program, "baidumap://map/cost_share?src=other&url=" + Uri.encode(page));
        WebView[] web = new WebView[1];
        assertTrue(ProgramStart.waitUntil(() -> (web[0] = web(program.get().getWindow().getDecorView())) != null
                && String.valueOf(shadowOf(web[0]).getLastLoadedUrl()).startsWith(page)));

        // The page's script asks for a WeChat share of its link.
        String json = "{\"shareList\":[{\"shareTo\":\"weixin\",\"title\":\"My costs\",\"content\":\"Costs of May\","
                + "\"url\":\"" + page + "\",\"contentType\":\"link\",\"imageSource\":\"\"}]}";
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertTrue(shadowOf(web[0]).getWebViewClient().shouldOverrideUrlLoading(web[0], "bdapi://openSharePrompt?" + Uri.encode(json)));
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        shadowOf(list(chooser.getWindow().getDecorView())).performItemClick(0);

        Intent sheet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("meizu_baidumaps.intent.action.SOCIAL_SHARE", sheet.getAction());
        ArrayList<WeChatFriendWeb> items = sheet.getParcelableArrayListExtra("intent_share_list_key");
        assertEquals(1, items.size());
        assertEquals(page, items.get(0).getUrl());
        assertEquals("My costs", items.get(0).getTitle());
    }

    @Test
    public void aCostPageSharesItsLinkWithAPictureAndNoQrCard() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MapsActivity> program = ProgramStart.fromLauncher();
        fix(39.78, 116.31);
        String page = DefaultUrlProvider.serverBase() + "/cost?m=5";
        ProgramStart.handTo(program, "baidumap://map/cost_share?src=other&url=" + Uri.encode(page));
        WebView[] web = new WebView[1];
        assertTrue(ProgramStart.waitUntil(() -> (web[0] = web(program.get().getWindow().getDecorView())) != null
                && String.valueOf(shadowOf(web[0]).getLastLoadedUrl()).startsWith(page)));

        // The page's script shares its link with a picture straight to the share sheet; it asks for no QR card.
        String picture = DefaultUrlProvider.serverBase() + "/cost/chart.png";
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertTrue(shadowOf(web[0]).getWebViewClient().shouldOverrideUrlLoading(web[0], "bdapi://shareCost?src=weixin"
                + "&title=" + Uri.encode("My costs") + "&text=" + Uri.encode("Costs of May") + "&url=" + Uri.encode(page)
                + "&imageSource=" + Uri.encode(picture)));

        Intent sheet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("meizu_baidumaps.intent.action.SOCIAL_SHARE", sheet.getAction());
        assertEquals("My costs", sheet.getStringExtra("title_default"));
        assertEquals(page, sheet.getStringExtra("url_default"));
        assertEquals(picture, sheet.getStringExtra("thumb_imgUrl_weixin"));
    }

    private static void fix(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    private static ListView list(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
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
}
