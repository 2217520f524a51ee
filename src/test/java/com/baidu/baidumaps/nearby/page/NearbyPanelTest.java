package com.baidu.baidumaps.nearby.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The nearby bar's panel: the 4 large and 9 small categories of the user's city, each listing its places around the user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class NearbyPanelTest {
    @Test
    public void harborCitysCategoriesShowAndOpenTheirPlacesAroundTheUser() throws Exception {
        panelShowsAndOpens(12950180, 4819630, Arrays.asList("cafe", "hotel", "restaurant", "hospital"),
                Arrays.asList("bank", "supermarket", "railway station", "bus stop", "subway station", "school", "gas station", "cinema", "office", "More"),
                "hotel", "1 Harbor Avenue, Harbor City", "bank", "Harbor Savings Bank");
    }

    /** The device's Back closes the panel and leaves the map; Back again leaves the program; after a new start the bar shows its item and the panel its categories. */
    @Test
    public void backClosesThePanelAndANewStartShowsTheBarsItem() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        NearbyAllServicesPageTest.locate(12950180, 4819630);
        TextView item = (TextView) c.get().findViewById(R.id.tv_nearby_btn1);
        assertTrue(ProgramStart.waitUntil(() -> item.isShown() && "Harbor City coffee week".contentEquals(item.getText())));
        c.get().findViewById(R.id.nearby_bar).performClick();
        assertTrue(ProgramStart.waitUntil(() -> c.get().findViewById(R.id.nearby_stub).isShown()));
        c.get().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(c.get().findViewById(R.id.nearby_stub).isShown());
        assertFalse(c.get().isFinishing());
        assertEquals(MapFramePage.class.getName(), ProgramStart.topPage());
        assertTrue(c.get().findViewById(R.id.nearby_bar).isShown());

        c.get().onBackPressed();
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ActivityController<MapsActivity> again = ProgramStart.fromLauncher();
        TextView itemAgain = (TextView) again.get().findViewById(R.id.tv_nearby_btn1);
        // as the map shows, before the material centre answers again
        assertTrue(itemAgain.isShown() && "Harbor City coffee week".contentEquals(itemAgain.getText()));
        again.get().findViewById(R.id.nearby_bar).performClick();
        assertTrue(ProgramStart.waitUntil(() -> Arrays.asList("cafe", "hotel", "restaurant", "hospital")
                .equals(titles(again.get().findViewById(R.id.nearby_big_diamond_frist).getParent()))));
    }

    /** With a fix at the point, the bar's panel shows the large and the small categories (then More); a tap on each given one lists its places (one place: its detail), the text after it among them. */
    static void panelShowsAndOpens(int x, int y, List<String> large, List<String> small, String... tileThenPlace) throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        NearbyAllServicesPageTest.locate(x, y);
        c.get().findViewById(R.id.nearby_bar).performClick();
        assertTrue(ProgramStart.waitUntil(() -> large.equals(titles(c.get().findViewById(R.id.nearby_big_diamond_frist).getParent()))
                && titles(c.get().findViewById(R.id.nearby_small_diamond_line1_frist).getParent()).size() == 5));
        List<String> shownSmall = titles(c.get().findViewById(R.id.nearby_small_diamond_line1_frist).getParent());
        shownSmall.addAll(titles(c.get().findViewById(R.id.nearby_small_diamond_line2_frist).getParent()));
        assertEquals(small, shownSmall);
        for (int i = 0; i < tileThenPlace.length; i += 2) {
            tile(c.get().findViewById(R.id.nearby_stub), tileThenPlace[i]).performClick();
            String place = tileThenPlace[i + 1];
            assertTrue(ProgramStart.waitUntil(() -> (PoiListPage.class.getName().equals(ProgramStart.topPage())
                    || PoiDetailMapPage.class.getName().equals(ProgramStart.topPage())) && titles(c.get().getWindow().getDecorView()).contains(place)));
            c.get().onBackPressed();
            assertTrue(ProgramStart.waitUntil(() -> c.get().findViewById(R.id.nearby_stub).isShown()));
        }
    }

    /** The texts shown under the view. */
    static List<String> titles(Object v) {
        List<String> out = new ArrayList<String>();
        if (v instanceof TextView && ((View) v).isShown() && ((TextView) v).getText().length() > 0) {
            out.add(String.valueOf(((TextView) v).getText()));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(titles(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The tapped view holding the title. */
    private static View tile(View v, String title) {
        if (v.hasOnClickListeners() && titles(v).equals(Arrays.asList(title))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = tile(((ViewGroup) v).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
