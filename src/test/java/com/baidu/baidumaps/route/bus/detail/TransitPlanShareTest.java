package com.baidu.baidumaps.route.bus.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Transit plans shared from their details, with Back between: each share sheet carries its trip and the dialog closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TransitPlanShareTest {
    @Test
    public void threeSharesFromTwoPlansWithBackBetween() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/direction?origin=Harbor Station&destination=Harbor Tower&mode=transit&src=other");
        View root = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("Harbor Station上车")));
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        List<String> links = new ArrayList<String>();
        for (int plan : new int[] {0, 1, 0}) {
            ListView plans = (ListView) root.findViewById(R.id.listview_navresult_busroute);
            plans.getAdapter().getView(plans.getHeaderViewsCount() + plan, null, plans).performClick();
            assertTrue(ProgramStart.waitUntil(() -> BusDetailPage.class.getName().equals(ProgramStart.topPage())));
            while (app.getNextStartedActivity() != null) {
                // earlier starts are not the share sheet
            }
            root.findViewById(R.id.btn_share).performClick();
            assertTrue(ProgramStart.waitUntil(() -> app.peekNextStartedActivity() != null));
            Intent sheet = app.getNextStartedActivity();
            assertEquals("meizu_baidumaps.intent.action.SOCIAL_SHARE", sheet.getAction());
            String link = sheet.getStringExtra("url_weixin");
            assertTrue(link, link.startsWith("http://j.map.baidu.com/") && !links.contains(link));
            links.add(link);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            c.get().onBackPressed();
            assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("Harbor Station上车")));
        }
        // after Back, a preference plans the same trip again
        root.findViewById(R.id.rl_prefer_btn).performClick();
        ListView prefs = (ListView) root.findViewById(R.id.bus_preferences_listview);
        prefs.performItemClick(null, 2, 2);
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("Harbor Station上车")
                && texts(root).contains("Harbor No.1 School上车") && texts(root).contains("Harbor Tower")));
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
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
