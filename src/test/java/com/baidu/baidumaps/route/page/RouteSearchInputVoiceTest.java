package com.baidu.baidumaps.route.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The end field of the route page by voice: the words the microphone hears fill the field, which lists the places they start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class RouteSearchInputVoiceTest {
    @After
    public void quiet() {
        System.clearProperty("speech.input");
    }

    @Test
    public void theWordsHeardFillTheInputAndListSuggestions() throws Exception {
        System.setProperty("speech.input", "Harbor T");
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ProgramStart.handTo(c, "baidumap://map/routepage?type=car&src=other");
        View root = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> root.findViewById(R.id.route_search_input_end_text) != null));
        root.findViewById(R.id.route_search_input_end_text).performClick();
        assertTrue(ProgramStart.waitUntil(() -> RouteSearchInputPage.class.getName().equals(ProgramStart.topPage())));

        root.findViewById(R.id.iv_searchbox_search_voice).performClick();
        EditText input = (EditText) root.findViewById(R.id.edittext_searchbox_search_input);
        assertTrue(ProgramStart.waitUntil(() -> "Harbor T".equals(input.getText().toString())));
        assertTrue(ProgramStart.waitUntil(() -> RouteSearchInputPageTest.suggestions(c).contains("Harbor Tower")));
        assertEquals(RouteSearchInputPage.class.getName(), ProgramStart.topPage());
    }
}
