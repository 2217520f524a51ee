package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.component3.loader.ComPlatformManager;
import com.baidu.mapframework.place.PoiItem;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A deal list's places open the deep place page on the built-in detail template, each page its own place, one after the other. */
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
            View screen = c.get().getWindow().getDecorView();
            WebView web = (WebView) shown(screen, v -> v instanceof WebView);
            assertEquals(R.id.content, ((View) web.getParent()).getId());
            // The installed template: the index.html unpacked from the built-in component's package.
            assertTrue(ProgramStart.waitUntil(() -> new File(Uri.parse(shadowOf(web).getLastLoadedUrl()).getPath()).isFile()));
            Uri loaded = Uri.parse(shadowOf(web).getLastLoadedUrl());
            File index = new File(loaded.getPath());
            assertEquals(new File(c.get().getFilesDir(), "component3/runtime").getPath(),
                    index.getParentFile().getParentFile().getParentFile().getParent());
            assertEquals("index.html", index.getName());
            assertArrayEquals(packagedIndex(c.get()), Files.readAllBytes(index.toPath()));
            String params = loaded.getQueryParameter("params");
            assertEquals(uid, new JSONObject(params).getJSONObject("pageParam").getString("uid"));
            // The title as the page sets it: no pageTitle or param handed from the list, so none.
            TextView title = (TextView) shown(screen, v -> v.getId() == R.id.tv_topbar_middle_detail);
            assertEquals("", title.getText().toString());
            opened.add(uid);
            shown(screen, v -> v.getId() == R.id.iv_topbar_left_back).performClick();
            assertTrue(ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage())));
        }
        assertEquals("[hc001, hc005]", opened.toString());
    }

    @Test
    public void aDetailCardOpensThePlacePageWithThePlacesOwnData() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ComPlatformManager.getInstance().startInit();
        for (int i = 0; i < 500 && !ComPlatformManager.getInstance().isReady(); i++) {
            Thread.sleep(10);
        }
        String[][] places = {{"hc002", "Morning Bean Cafe", "40 Market Road, Harbor City"}, {"ls001", "Lakeview Cafe", "8 Shore Drive, Lakeside"}};
        for (String[] place : places) {
            View shownCard = c.get().findViewById(R.id.ll_card);
            ProgramStart.handTo(c, "baidumap://map/place/detail?uid=" + place[0] + "&src=test");
            // this place's card, not the one shown before
            assertTrue(ProgramStart.waitUntil(() -> c.get().findViewById(R.id.ll_card) != null && c.get().findViewById(R.id.ll_card) != shownCard));
            c.get().findViewById(R.id.ll_card).performClick();
            View screen = c.get().getWindow().getDecorView();
            assertTrue(ProgramStart.waitUntil(() -> shown(screen, v -> v.getId() == R.id.fl_out_layout
                    && shown(v, w -> w instanceof WebView) != null) != null));
            View page = shown(screen, v -> v.getId() == R.id.fl_out_layout && shown(v, w -> w instanceof WebView) != null);
            WebView web = (WebView) shown(page, v -> v instanceof WebView);
            // The template installed in the package's web folder.
            assertTrue(ProgramStart.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null
                    && new File(Uri.parse(shadowOf(web).getLastLoadedUrl()).getPath()).isFile()));
            assertEquals("web", new File(Uri.parse(shadowOf(web).getLastLoadedUrl()).getPath()).getParentFile().getName());
            View loading = page.findViewById(R.id.detail_loading);
            assertTrue(ProgramStart.waitUntil(loading::isShown));
            // What the template sends (JavaScript does not run here): MessageChannel ready, answered
            // through its callback with the place, then hideLoading.
            prompt(web, "[\"MessageChannel\",\"ready\",\"MessageChannel0\"]");
            assertTrue(ProgramStart.waitUntil(() -> {
                String js = shadowOf(web).getLastEvaluatedJavascript();
                return js != null && js.contains("callbackFromNative(\"MessageChannel0\",true") && js.contains(place[1]) && js.contains(place[2]);
            }));
            prompt(web, "[\"MessageChannel\",\"hideLoading\",\"MessageChannel1\"]");
            assertEquals(View.GONE, loading.getVisibility());
        }
    }

    private static void prompt(WebView web, String call) throws Exception {
        shadowOf(web).getWebChromeClient().onJsPrompt(web, shadowOf(web).getLastLoadedUrl(), "[]", "braavos:" + call, new JsPromptResult(r -> { }));
        ProgramStart.waitUntil(() -> true);
    }

    /** The index.html of the built-in package in the program's assets. */
    private static byte[] packagedIndex(Context context) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(context.getAssets().open("coms/map.android.baidu.comdetailtmpl_10.0.4.0.zip"))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                if ("web/index.html".equals(e.getName())) {
                    return zip.readAllBytes();
                }
            }
        }
        return null;
    }

    /** The first shown view that matches. */
    private static View shown(View v, Predicate<View> match) {
        if (v.isShown() && match.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View w = shown(((ViewGroup) v).getChildAt(i), match);
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
