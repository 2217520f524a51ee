package com.baidu.baidumaps.route.page;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The end field of the route page: typing lists the places whose names start with the text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class RouteSearchInputPageTest {
    @Test
    public void typedTextListsSuggestions() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/routepage?type=car&src=other");
        View root = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> root.findViewById(R.id.route_search_input_end_text) != null));
        root.findViewById(R.id.route_search_input_end_text).performClick();
        assertTrue(ProgramStart.waitUntil(() -> RouteSearchInputPage.class.getName().equals(ProgramStart.topPage())));

        ((EditText) c.get().getWindow().getDecorView().findViewById(R.id.edittext_searchbox_search_input)).setText("Harbor T");
        assertTrue(ProgramStart.waitUntil(() -> suggestions(c).contains("Harbor Tower")));
        assertFalse(suggestions(c).contains("Harbor Station"));
    }

    static List<String> suggestions(ActivityController<MapsActivity> c) {
        ListView list = (ListView) c.get().getWindow().getDecorView().findViewById(R.id.ListView_navsearch_hotkey);
        List<String> out = new ArrayList<String>();
        ListAdapter a = list == null ? null : list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            out.addAll(texts(a.getView(i, null, list)));
        }
        return out;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
