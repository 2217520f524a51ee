package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The nearby search link: the places of the word around the point it names, nearest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class NearbySearchTest {
    @Test
    public void theNearbyLinkListsThePlacesAroundItsPoint() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        // The device has a position fix (the link waits for one).
        shadowOf(c.get().getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.683);
        fix.setLongitude(116.331);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) c.get().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        View root = c.get().getWindow().getDecorView();

        ProgramStart.handTo(c, "baidumap://map/place/nearby?query=cafe&center=39.683,116.335&radius=2000&src=test");
        assertTrue(ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage())));
        ListView list = (ListView) c.get().findViewById(R.id.pull_refresh_list);
        assertTrue(ProgramStart.waitUntil(() -> PoiListPageTest.names(list).size() == 2));
        assertEquals("[Bluebird Cafe, Morning Bean Cafe]", PoiListPageTest.names(list).toString());

        ProgramStart.handTo(c, "baidumap://map/place/nearby?query=cafe&center=31.056,121.452&radius=2000&src=test");
        assertTrue(ProgramStart.waitUntil(() -> PlaceDetailTest.shownTexts(root).contains("Lakeview Cafe")));
    }
}
