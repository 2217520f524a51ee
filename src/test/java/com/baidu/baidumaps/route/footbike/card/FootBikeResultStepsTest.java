package com.baidu.baidumaps.route.footbike.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Walk and bike results show no retry view, and their steps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class FootBikeResultStepsTest {
    @Test
    public void walkAndBikeResultsShowNoRetryAndTheBikeResultItsSteps() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        View root = c.get().getWindow().getDecorView();
        String direction = "baidumap://map/direction?origin=name:A|latlng:39.78,116.31"
                + "&destination=name:B|latlng:39.80,116.36&src=other&mode=";
        ProgramStart.handTo(c, direction + "walking");
        assertTrue(ProgramStart.waitUntil(() -> shown(root, "1小时6分钟")));
        assertFalse(shown(root, "重试"));
        ProgramStart.handTo(c, direction + "riding");
        assertTrue(ProgramStart.waitUntil(() -> shown(root, "20分钟")));
        assertFalse(shown(root, "重试"));
        // The card fills the step list a second after the result (before the signature check's exit).
        ListView list = (ListView) root.findViewById(R.id.listview_navresult_route);
        for (int i = 0; i < 10 && list.getAdapter() == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        ListAdapter steps = list.getAdapter();
        assertTrue(list.isShown() && steps.getCount() > 2);
        assertEquals("起点 (A)", ((TextView) steps.getView(0, null, list).findViewById(R.id.tv_text)).getText().toString());
        assertEquals("骑行4816米到达B", ((TextView) steps.getView(1, null, list).findViewById(R.id.tv_text)).getText().toString());
    }

    /** Whether a shown view of the screen reads the text. */
    private static boolean shown(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shown(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
