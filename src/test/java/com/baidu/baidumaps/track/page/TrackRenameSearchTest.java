package com.baidu.baidumaps.track.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A kept footprint's rename: a word searched near it lists the places there whose names hold it; a pick renames it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TrackRenameSearchTest {
    /** The rows of the rename page's list (its footer left out), as their titles. */
    private static List<String> renameRows(MapsActivity map) {
        ListView list = (ListView) map.findViewById(R.id.lv_list);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title)).getText().toString());
        }
        return rows;
    }

    /** The word typed on the rename page and searched: the rows shown once the answer is in. */
    static void searchNearby(MapsActivity map, String word, String... rows) throws Exception {
        ((EditText) map.findViewById(R.id.edit_input)).setText(word);
        ShadowToast.reset();
        map.findViewById(R.id.tv_search).performClick();
        ProgramStart.waitUntil(() -> Arrays.asList(rows).equals(renameRows(map)));
        assertEquals(word, Arrays.asList(rows), renameRows(map));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void aFootprintIsRenamedToAPlaceFoundNearItByAWordAndKeepsTheNameAfterANewStart() throws Exception {
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        MapsActivity map = controller.get();
        assertEquals("Bluebird Cafe", FootprintShareTest.openKeptFootprint(controller).getText().toString());

        // its menu's rename: a search by word lists the places near it whose names hold the word
        map.findViewById(R.id.tv_topbar_right_map).performClick();
        map.findViewById(R.id.tv_rename).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(TrackRenamePage.class.getName(), ProgramStart.topPage());
        assertTrue("the places around it first", ProgramStart.waitUntil(() -> renameRows(map).size() > 1));
        searchNearby(map, "hotel", "Harbor Grand Hotel");
        searchNearby(map, "Cafe", "Bluebird Cafe", "Morning Bean Cafe");
        searchNearby(map, "Library"); // the one library is in the other city
        assertTrue(map.findViewById(android.R.id.empty).isShown());
        searchNearby(map, "hotel", "Harbor Grand Hotel");

        // a pick renames the footprint
        ListView list = (ListView) map.findViewById(R.id.lv_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(TrackSinglePointMapPage.class.getName(), ProgramStart.topPage());
        assertTrue(ProgramStart.waitUntil(() -> {
            try {
                FootprintShareTest.runStartedServices();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return "Harbor Grand Hotel".contentEquals(((TextView) map.findViewById(R.id.tv_loc_addr)).getText());
        }));
        assertEquals("重命名成功", ShadowToast.getTextOfLatestToast());

        // started again: 我的 → 我的足迹 → List → Footprints → Diary shows it by its new name
        map.onBackPressed();
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        MapsActivity again = ProgramStart.fromLauncher().get();
        View screen = again.getWindow().getDecorView();
        again.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(FootprintShareTest.click(screen, "我的足迹"));
        ShadowLooper.idleMainLooper();
        assertTrue(FootprintShareTest.click(screen, "List"));
        ShadowLooper.idleMainLooper();
        again.findViewById(R.id.track_tab_footprint_list).performClick();
        FootprintShareTest.runStartedServices();
        assertTrue(FootprintShareTest.click(screen, "Diary"));
        // the day's two footprints (the start's own and the one picked, moments apart), in either order
        List<String> shown = new ArrayList<String>();
        boolean listed = ProgramStart.waitUntil(() -> {
            try {
                FootprintShareTest.runStartedServices();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            shown.clear();
            texts(screen, shown);
            return shown.contains("1. Bluebird Cafe") || shown.contains("1. Harbor Grand Hotel");
        });
        assertTrue(shown.toString(), listed);
        String second = shown.contains("1. Bluebird Cafe") ? "2. Harbor Grand Hotel" : "2. Bluebird Cafe";
        assertTrue(FootprintShareTest.click(screen, "›"));
        shown.clear();
        texts(screen, shown);
        assertTrue("the other one is " + second + ": " + shown, shown.contains(second));
    }
}
