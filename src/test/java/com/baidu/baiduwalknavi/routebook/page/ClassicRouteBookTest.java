package com.baidu.baiduwalknavi.routebook.page;

import static com.baidu.baiduwalknavi.routebook.page.MyRouteBooksTest.click;
import static com.baidu.baiduwalknavi.routebook.page.MyRouteBooksTest.find;
import static com.baidu.baiduwalknavi.routebook.page.MyRouteBooksTest.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** A classic route book from its link: an unknown one gives the page's error; a known one its header and text, and a tap on the header its points. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class ClassicRouteBookTest {
    @After
    public void framesAgain() {
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void aClassicBookShowsItsTextAndPoints() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ShadowChoreographer.setPaused(true);
        View root = c.get().getWindow().getDecorView();
        ProgramStart.handTo(c, "baidumap://map/routebook?jump=classic&sid=no-such-book&src=other");
        String error = RuntimeEnvironment.getApplication().getString(R.string.rb_classic_detail_err);
        assertTrue(frames(() -> error.equals(ShadowToast.getTextOfLatestToast())));
        c.get().onBackPressed();
        assertTrue(frames(() -> !RBClassicDetailPage.class.getName().equals(ProgramStart.topPage())));

        ProgramStart.handTo(c, "baidumap://map/routebook?jump=classic&sid=classic-harbor&src=other");
        assertTrue(frames(() -> find(root, "海港灯塔线  7.2km") != null));
        WebView text = (WebView) root.findViewById(R.id.wv_show);
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("灯塔博物馆"));

        click(root.findViewById(R.id.rl_detail_header));
        ViewGroup points = (ViewGroup) root.findViewById(R.id.listview_routebook);
        assertTrue(frames(() -> find(root, "3个地点  7.2km  31分钟") != null && points.getChildCount() > 1));
        assertEquals("Lighthouse Museum", ((TextView) points.getChildAt(1).findViewById(R.id.rb_detail_node_name)).getText().toString());
    }
}
