package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.component3.loader.ComPlatformManager;
import com.baidu.mapframework.place.PoiItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A deal list's places open the deep place page on the web frame, each page its own place, one after the other. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class PlaceDeepDetailPageTest {

    @Test
    public void eachPlaceOfADiscountListOpensItsDeepPage() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        // The start's own later step: the component platform the web pages are built on.
        ComPlatformManager.getInstance().startInit();
        for (int i = 0; i < 500 && !ComPlatformManager.getInstance().isReady(); i++) {
            Thread.sleep(10);
        }
        ProgramStart.handTo(c, "baidumap://map/place/search?query=discount&region=Harbor%20City&src=other");
        assertTrue(ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage())));
        ListView list = (ListView) c.get().findViewById(R.id.pull_refresh_list);
        assertTrue(ProgramStart.waitUntil(() -> PoiListPageTest.names(list).size() == 2));

        java.util.List<String> opened = new java.util.ArrayList<>();
        for (int k = 0; k < 2; k++) {
            int position = list.getHeaderViewsCount() + k;
            String uid = ((PoiItem) list.getItemAtPosition(position)).uid;
            list.performItemClick(null, position, list.getItemIdAtPosition(position));
            assertTrue(ProgramStart.waitUntil(() -> PlaceDeepDetailPage.class.getName().equals(ProgramStart.topPage())));
            WebView web = web(c.get().getWindow().getDecorView());
            assertEquals(R.id.content, ((View) web.getParent()).getId());
            String params = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("params");
            assertEquals(uid, new JSONObject(params).getJSONObject("pageParam").getString("uid"));
            opened.add(uid);
            c.get().onBackPressed();
            assertTrue(ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage())));
        }
        assertEquals("[hc001, hc005]", opened.toString());
    }

    /** The shown web view. */
    private static WebView web(View v) {
        if (v instanceof WebView && v.isShown()) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = web(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
