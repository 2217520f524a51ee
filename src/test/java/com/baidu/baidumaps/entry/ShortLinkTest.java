package com.baidu.baidumaps.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.route.footbike.scene.FootRouteScene;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.scenefw.SceneManager;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** A short link the server made for a map view, a place or a route, handed to the running program, shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class ShortLinkTest {

    /** The short link the server makes for what the sender's program asks it to share. */
    private static String shortLinkFor(String shareQuery) throws Exception {
        String address = UrlProviderFactory.getUrlProvider().getMapShareUrlSearchUrl() + "?" + shareQuery;
        try (Scanner answer = new Scanner(new URL(address).openStream(), "UTF-8")) {
            return new JSONObject(answer.useDelimiter("\\A").next()).getString("url");
        }
    }

    @Test
    public void aMapViewShortLinkShowsTheMapAtItsPoint() throws Exception {
        ActivityController<MapsActivity> program = ProgramStart.fromLauncher();
        // The sender's program asked the server for the link of its map view (centre x,y and level).
        String shortUrl = shortLinkFor("qt=share&center=13523000,3641000&l=12");

        ProgramStart.handTo(program, shortUrl);
        MapStatus[] st = new MapStatus[1];
        assertTrue(ProgramStart.waitUntil(() -> {
            st[0] = MapViewFactory.getInstance().getMapView().getMapStatus();
            return (int) st[0].centerPtX == 13523000 && (int) st[0].centerPtY == 3641000;
        }));
        assertEquals(12, (int) st[0].level);
        assertEquals(MapFramePage.class.getName(), ProgramStart.topPage());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void placeShortLinksOpenThePlacesDetail() throws Exception {
        ActivityController<MapsActivity> program = ProgramStart.fromLauncher();
        // A place shared by its uid: the detail shows the server's name and address of that place.
        ProgramStart.handTo(program, shortLinkFor("qt=share&uid=hc003"));
        assertTrue(ProgramStart.waitUntil(() -> shownTexts(program.get().getWindow().getDecorView())
                .contains("1 Harbor Avenue, Harbor City")));
        assertTrue(shownTexts(program.get().getWindow().getDecorView()).contains("Harbor Grand Hotel"));
        assertEquals(PoiDetailMapPage.class.getName(), ProgramStart.topPage());

        // A point shared with its name (qt=cs, "x|y"): read back by its share id, the detail names it.
        ProgramStart.handTo(program, shortLinkFor("qt=cs&geo=12950584%7C4820761&t=Seaview%20Inn&cnt=88%20Beach%20Road"));
        assertTrue(ProgramStart.waitUntil(() -> shownTexts(program.get().getWindow().getDecorView())
                .contains("Seaview Inn")));
        assertEquals(PoiDetailMapPage.class.getName(), ProgramStart.topPage());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWalkSharedFromItsResultOpensAsThatWalk() throws Exception {
        ActivityController<MapsActivity> program = ProgramStart.fromLauncher();
        View root = program.get().getWindow().getDecorView();
        ProgramStart.handTo(program, "baidumap://map/direction?origin=name:Pier|latlng:39.78,116.31"
                + "&destination=name:Museum|latlng:39.80,116.36&src=other&mode=walking");
        assertTrue(ProgramStart.waitUntil(() -> shownTexts(root).contains("1小时6分钟")));
        // The user shares the walk: the share sheet gets the short link the server made for it.
        root.findViewById(R.id.btn_navresult_share).performClick();
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        assertTrue(ProgramStart.waitUntil(() -> app.peekNextStartedActivity() != null));
        Intent sheet = app.getNextStartedActivity();
        String shortUrl = sheet.getStringExtra("url_weixin");
        assertTrue(shortUrl.startsWith("http://j.map.baidu.com/"));
        // A route is not sent to the car: the sheet gets no send-to-car place.
        assertNull(sheet.getBundleExtra("intent_share_to_car"));

        program.get().onBackPressed();
        assertTrue(ProgramStart.waitUntil(() -> SceneManager.getInstance().getCurrentScene() == null));
        // Opened, the link plans the same walk between the same named points.
        ProgramStart.handTo(program, shortUrl);
        assertTrue(ProgramStart.waitUntil(() -> SceneManager.getInstance().getCurrentScene() instanceof FootRouteScene
                && shownTexts(root).contains("1小时6分钟")));
        assertTrue(shownTexts(root).containsAll(Arrays.asList("Pier", "Museum", "4.8公里")));
        assertNotEquals(program.get().getString(R.string.parse_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShortLinkTheServerNeverMadeGetsTheParseErrorOnTheMap() throws Exception {
        ActivityController<MapsActivity> program = ProgramStart.fromLauncher();
        ProgramStart.handTo(program, "http://j.map.baidu.com/nothing");
        String parseError = program.get().getString(R.string.parse_error);
        assertTrue(ProgramStart.waitUntil(() -> parseError.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(MapFramePage.class.getName(), ProgramStart.topPage());
    }

    private static List<String> shownTexts(View v) {
        List<String> texts = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) {
            texts.add(String.valueOf(((TextView) v).getText()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return texts;
    }
}
