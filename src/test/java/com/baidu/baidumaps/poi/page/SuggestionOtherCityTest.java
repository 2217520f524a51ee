package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** A suggested place opens itself, whichever city the map is in (the user's) and whichever city the place lies in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class SuggestionOtherCityTest {
    @Test
    public void aSuggestionOpensItsOwnPlaceFromEitherCitysMap() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        int[][] users = {{12950000, 4820000, 131}, {13520000, 3640000, 289}}; // located in Harbor City, then in Lakeside
        for (int[] user : users) {
            ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the foreground's steps run one by one
            fix(user[0], user[1]);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            c.get().findViewById(R.id.location).performClick(); // the map moves to the user
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // Started again, the map's show looks up the city that the map shows.
            NearbyAfterNewStartTest.leave();
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
            c = ProgramStart.fromLauncher();
            assertTrue(ProgramStart.waitUntil(() -> MapInfoProvider.getMapInfo().getMapCenterCity() == user[2]));
            open(c, "lake", "Lakeview Cafe", "8 Shore Drive, Lakeside");
            open(c, "blue", "Bluebird Cafe", "12 Quay Street, Harbor City");
            // The user leaves; started again later, elsewhere.
            NearbyAfterNewStartTest.leave();
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        }
    }

    /** Back to the map; the search box, the word typed, the suggestion tapped: its own place shows. */
    private static void open(ActivityController<MapsActivity> c, String word, String name, String address)
            throws Exception {
        while (!MapFramePage.class.getName().equals(ProgramStart.topPage())) {
            c.get().onBackPressed();
            ProgramStart.waitUntil(() -> true);
        }
        c.get().findViewById(R.id.tv_searchbox_home_text).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PoiSearchPage.class.getName().equals(ProgramStart.topPage())));
        View root = c.get().getWindow().getDecorView();
        PoiSearchPageTest.box(root).setText(word);
        assertTrue(ProgramStart.waitUntil(() -> row(root, name) != null));
        row(root, name).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PoiDetailMapPage.class.getName().equals(ProgramStart.topPage())
                && PlaceDetailTest.shownTexts(root).contains(address)));
        assertTrue(PlaceDetailTest.shownTexts(root).contains(name));
    }

    /** A fix at the map point x, y. */
    private static void fix(int x, int y) {
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(y, x));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(ll.getLatitude());
        fix.setLongitude(ll.getLongitude());
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
    }

    /** The shown suggestion row reading the name. */
    private static View row(View root, String name) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown() && v.hasOnClickListeners()) {
                return v;
            }
        }
        return null;
    }
}
