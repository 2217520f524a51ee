package com.baidu.baidumaps.slidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.baidumaps.skincenter.SkinCenterPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The layers drawer's skin list: a tap on a row picks its skin. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class SkinDrawerTest {
    @Test
    public void aTapOnASkinRowsNameOrIconSwitchesToThatSkin() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        c.get().getWindow().getDecorView().findViewById(R.id.map_layers).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("经典地图", checkedSkin(c));

        tap(row(c, "Harbor night").findViewById(R.id.tv_skin_name));
        // On mobile data the program asks first; the user goes on.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(ProgramStart.waitUntil(() -> "Harbor night".equals(checkedSkin(c))));

        tap(row(c, "Travel map").findViewById(R.id.iv_skin_layer));
        assertTrue(ProgramStart.waitUntil(() -> "Travel map".equals(checkedSkin(c))));
    }

    @Test
    public void aSkinPickedInTheDrawerOrTheSkinCentreShowsInUseInBothAlsoAfterANewStart() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        openDrawer(c);
        tap(row(c, "Harbor night").findViewById(R.id.tv_skin_name));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(ProgramStart.waitUntil(() -> "Harbor night".equals(checkedSkin(c))));
        assertEquals("[经典地图 立即使用, Travel map 立即使用, Harbor night 已使用]", skinCentre(c));

        // Travel map picked in the skin centre; the drawer checks it.
        tapInCentre(c, "Travel map");
        assertTrue(ProgramStart.waitUntil(() -> centreTexts(c).contains("Travel map 已使用")));
        c.get().onBackPressed();
        ShadowLooper.idleMainLooper();
        openDrawer(c);
        assertEquals("Travel map", checkedSkin(c));

        // 经典地图 in the drawer; the centre marks it.
        tap(row(c, "经典地图").findViewById(R.id.tv_skin_name));
        assertTrue(ProgramStart.waitUntil(() -> "经典地图".equals(checkedSkin(c))));
        assertEquals("[经典地图 已使用, Travel map 立即使用, Harbor night 立即使用]", skinCentre(c));

        // Harbor night again in the centre, then a new start: both show it.
        tapInCentre(c, "Harbor night");
        assertTrue(ProgramStart.waitUntil(() -> centreTexts(c).contains("Harbor night 已使用")));
        c.get().onBackPressed();
        ShadowLooper.idleMainLooper();
        c.get().onBackPressed();
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ActivityController<MapsActivity> again = ProgramStart.fromLauncher();
        openDrawer(again);
        assertEquals("Harbor night", checkedSkin(again));
        assertEquals("[经典地图 立即使用, Travel map 立即使用, Harbor night 已使用]", skinCentre(again));
    }

    @Test
    public void theSkinListScrollsOnAShortScreen() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        openDrawer(c);
        ListView list = skinList(c);
        int row = row(c, "经典地图").getHeight();
        // Two rows high: rows scrolled into view are drawn on the views of rows scrolled out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2 * row, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2 * row);
        List<String> seen = new ArrayList<String>();
        for (int step = 0; step < 100; step++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_skin_name);
                if (name != null && !seen.contains(name.getText().toString())) {
                    seen.add(name.getText().toString());
                }
            }
            if (!list.canScrollList(1)) {
                break;
            }
            list.scrollListBy(row / 2);
            list.layout(0, 0, 1080, 2 * row);
        }
        assertEquals("[经典地图, Travel map, Harbor night]", seen.toString());
    }

    static void openDrawer(ActivityController<MapsActivity> c) {
        c.get().getWindow().getDecorView().findViewById(R.id.map_layers).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** 更多 in the drawer opens the skin centre; each skin's name and its button's text there. */
    static String skinCentre(ActivityController<MapsActivity> c) throws InterruptedException {
        if (!ProgramStart.topPage().equals(SkinCenterPage.class.getName())) {
            ListView list = skinList(c);
            for (int i = 0; i < list.getChildCount(); i++) {
                View more = list.getChildAt(i).findViewById(R.id.tv_group_skin_more);
                if (more != null) {
                    more.performClick();
                }
            }
            ShadowLooper.idleMainLooper();
        }
        assertEquals(SkinCenterPage.class.getName(), ProgramStart.topPage());
        GridView grid = (GridView) c.get().getWindow().getDecorView().findViewById(R.id.gv_center_list);
        assertTrue(ProgramStart.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3));
        return centreTexts(c);
    }

    static String centreTexts(ActivityController<MapsActivity> c) {
        GridView grid = centreGrid(c);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            shown.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_skin_name)).getText() + " "
                    + ((TextView) grid.getChildAt(i).findViewById(R.id.tv_skin_status)).getText());
        }
        return shown.toString();
    }

    static GridView centreGrid(ActivityController<MapsActivity> c) {
        GridView grid = (GridView) c.get().getWindow().getDecorView().findViewById(R.id.gv_center_list);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        return grid;
    }

    static void tapInCentre(ActivityController<MapsActivity> c, String name) {
        GridView grid = centreGrid(c);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i).findViewById(R.id.tv_skin_name)).getText().toString().equals(name)) {
                grid.getChildAt(i).findViewById(R.id.lv_skin_status).performClick();
            }
        }
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        if (ask != null && ask.isShowing()) {
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    /** The drawer's skin rows, laid out as the screen shows them. */
    static ListView skinList(ActivityController<MapsActivity> c) {
        ListView list = (ListView) c.get().getWindow().getDecorView().findViewById(R.id.lv_skin_map);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    static View row(ActivityController<MapsActivity> c, String name) {
        ListView list = skinList(c);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.tv_skin_name);
            if (text != null && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The name of the one row whose radio shows checked. */
    static String checkedSkin(ActivityController<MapsActivity> c) {
        ListView list = skinList(c);
        String checked = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View radio = list.getChildAt(i).findViewById(R.id.cb_check_layer);
            if (radio != null && ((CompoundButton) radio).isChecked()) {
                assertEquals(null, checked);
                checked = ((TextView) list.getChildAt(i).findViewById(R.id.tv_skin_name)).getText().toString();
            }
        }
        return checked;
    }

    /** A tap on the view reaches the row that takes it, as a finger's does. */
    static void tap(View v) {
        while (!v.hasOnClickListeners() && !(v instanceof ListView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        ShadowLooper.idleMainLooper();
    }
}
