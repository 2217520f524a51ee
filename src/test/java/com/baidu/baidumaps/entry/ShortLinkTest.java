package com.baidu.baidumaps.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

/** A short link the server made for a map view, handed to the running program, shows the map there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class ShortLinkTest {

    @Test
    public void aMapViewShortLinkShowsTheMapAtItsPoint() throws Exception {
        ActivityController<MapsActivity> program = ProgramStart.fromLauncher();
        String shortUrl;
        // The sender's program asked the server for the link of its map view (centre x,y and level).
        String address = UrlProviderFactory.getUrlProvider().getMapShareUrlSearchUrl() + "?qt=share&center=13523000,3641000&l=12";
        try (Scanner answer = new Scanner(new URL(address).openStream(), "UTF-8")) {
            shortUrl = new JSONObject(answer.useDelimiter("\\A").next()).getString("url");
        }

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
}
