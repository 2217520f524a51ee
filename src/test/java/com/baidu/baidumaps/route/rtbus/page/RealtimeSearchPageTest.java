package com.baidu.baidumaps.route.rtbus.page;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.common.mapview.MapInitTasks;
import com.baidu.baidumaps.route.rtbus.core.RealtimeBusShortcutPage;
import com.baidu.mapframework.app.fpstack.BasePage;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The realtime bus line search (添加实时公交 on the realtime bus home): suggestions of the line name typed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class RealtimeSearchPageTest {
    /** 添加实时公交, then 1路 and 2路: each lists its line, and 99 no line but the notice; a tap on 2路 opens its line, Back returns to the search, which asks again. */
    @Test
    public void aLineNameListsItsLinesAndATapOpensTheLine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        RealtimeBusHomeTest.fix(app, 12947992, 4820969, 0);
        MapInitTasks.getInstance().runAll();
        assertTrue(ProgramStart.waitUntil(() -> new RealtimeBusShortcutPage().isRealtimeBusAvailable()));
        assertTrue(RealtimeBusHomeTest.open(c, "Harbor Station").contains("添加实时公交"));
        assertTrue(clickAdd(((BasePage) c.get().getPageStack().peek()).getView()));
        assertTrue(ProgramStart.waitUntil(() -> c.get().getPageStack().peek() instanceof RealtimeSearchPage
                && ((BasePage) c.get().getPageStack().peek()).getView() != null));
        View page = ((BasePage) c.get().getPageStack().peek()).getView();
        ListView list = (ListView) page.findViewById(R.id.ListView_navsearch_hotkey);
        for (String line : new String[] {"1路", "2路"}) {
            ((EditText) page.findViewById(R.id.edittext_searchbox_search_input)).setText(line);
            assertTrue(ProgramStart.waitUntil(() -> list.isShown() && RealtimeBusHomeTest.texts(list).contains(line)));
        }
        ((EditText) page.findViewById(R.id.edittext_searchbox_search_input)).setText("99");
        assertTrue(ProgramStart.waitUntil(() -> page.findViewById(R.id.ll_no_result).isShown()));
        assertTrue(!RealtimeBusHomeTest.texts(list).contains("2路"));
        ((EditText) page.findViewById(R.id.edittext_searchbox_search_input)).setText("2路");
        assertTrue(ProgramStart.waitUntil(() -> list.isShown() && RealtimeBusHomeTest.texts(list).contains("2路")));
        for (int i = 0; i < list.getChildCount(); i++) {
            int at = list.getFirstVisiblePosition() + i;
            if (RealtimeBusHomeTest.texts(list.getChildAt(i)).contains("2路")) {
                list.performItemClick(list.getChildAt(i), at, list.getAdapter().getItemId(at));
            }
        }
        assertTrue(ProgramStart.waitUntil(() -> RealtimeBusMapPage.class.getName().equals(ProgramStart.topPage())));
        assertTrue(ProgramStart.waitUntil(() -> RealtimeBusHomeTest.texts(c.get().getWindow().getDecorView()).contains("2路")));
        c.get().onBackPressed();
        assertTrue(ProgramStart.waitUntil(() -> RealtimeSearchPage.class.getName().equals(ProgramStart.topPage())));
        // asked again on coming back: the line searched (kept in the history) and the line suggested
        assertTrue(ProgramStart.waitUntil(() -> Collections.frequency(RealtimeBusHomeTest.texts(list), "2路") == 2));
    }

    /** On a device without speech recognition the voice button stays hidden when the line name typed is cleared. */
    @Test
    public void clearingTheLineNameShowsNoVoiceButtonWithoutRecognition() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        RealtimeBusHomeTest.fix(app, 12947992, 4820969, 0);
        MapInitTasks.getInstance().runAll();
        assertTrue(ProgramStart.waitUntil(() -> new RealtimeBusShortcutPage().isRealtimeBusAvailable()));
        assertTrue(RealtimeBusHomeTest.open(c, "Harbor Station").contains("添加实时公交"));
        assertTrue(clickAdd(((BasePage) c.get().getPageStack().peek()).getView()));
        assertTrue(ProgramStart.waitUntil(() -> c.get().getPageStack().peek() instanceof RealtimeSearchPage
                && ((BasePage) c.get().getPageStack().peek()).getView() != null));
        View page = ((BasePage) c.get().getPageStack().peek()).getView();
        View voice = page.findViewById(R.id.iv_searchbox_search_voice);
        assertFalse(voice.isShown());
        EditText input = (EditText) page.findViewById(R.id.edittext_searchbox_search_input);
        input.setText("1路");
        ListView list = (ListView) page.findViewById(R.id.ListView_navsearch_hotkey);
        assertTrue(ProgramStart.waitUntil(() -> list.isShown() && RealtimeBusHomeTest.texts(list).contains("1路")));
        input.setText("");
        assertFalse(voice.isShown());
    }

    /** Taps 添加实时公交 (the pull header holds a view of the same id). */
    private static boolean clickAdd(View v) {
        if (v.getId() == R.id.tv_enter_realtime && v.hasOnClickListeners()) {
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (clickAdd(((ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }
}
