package com.baidu.baidumaps.operation.operationmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.provider.search.model.SearchResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A class of its own: the program starts on a phone that has never had a city (no earlier start in this JVM). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CampaignLakesideTest {
    @Test
    public void inLakesideTheLinkShowsLakesidesPointCardAndTheMapStillSearches() throws Exception {
        ActivityController<MapsActivity> map = CampaignMapTest.startAt(13520300, 3640000);
        ProgramStart.handTo(map, "baidumap://map/opnevent?query=" + Uri.encode("{\"event\":\"spring\"}") + "&src=other");
        // The map goes to the middle of Lakeside's two points and lists them; about a second later the card shows.
        BaiduMapItemizedOverlay overlay = BaiduMapItemizedOverlay.getInstance();
        assertTrue(ProgramStart.waitUntil(() -> overlay.size() == 2
                && MapViewFactory.getInstance().getMapView().getMapStatus().centerPtX == 13520680));
        TextView name = (TextView) map.get().findViewById(R.id.name);
        for (int i = 0; i < 30 && name.getText().length() == 0; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals("Shore Drive stamp", name.getText().toString());
        assertEquals("8 Shore Drive, Lakeside", ((TextView) map.get().findViewById(R.id.address)).getText().toString());

        // The signature check ends this start; started again, the map answers a search from its box.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        assertTrue(ProgramStart.waitUntil(() -> c.get().findViewById(R.id.tv_searchbox_home_text) != null
                && c.get().findViewById(R.id.tv_searchbox_home_text).isShown()));
        c.get().findViewById(R.id.tv_searchbox_home_text).performClick();
        EditText box = box(c.get().getWindow().getDecorView());
        box.setText("hotel");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        try {
            ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage()));
        } catch (RuntimeException listPageNotBuilt) {
            // As in EntryIntentTest: the list page's layout may throw after the result has arrived.
        }
        assertEquals(PoiListPage.class.getName(), ProgramStart.topPage());
        StringBuilder names = new StringBuilder();
        for (PoiResult.Contents p : ((PoiResult) SearchResolver.getInstance().querySearchResultCache(1).messageLite).getContentsList()) {
            names.append(p.getName()).append(';');
        }
        assertEquals("Lakeside Hotel;Pine Lodge Hotel;", names.toString());
    }

    private static EditText box(View v) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = box(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return v instanceof EditText && v.isShown() ? (EditText) v : null;
    }
}
