package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.widget.PoiCustomScrollView;
import com.baidu.baidumaps.route.rtbus.page.RealtimeBusMapPage;
import com.baidu.mapframework.common.beans.map.GotoMapEvent;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.platform.comapi.util.BMEventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The result list of a keyword search, reached from the main page's search box. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class PoiListPageTest {
    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        c.get().findViewById(R.id.tv_searchbox_home_text).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PoiSearchPage.class.getName().equals(ProgramStart.topPage())));
        View root = c.get().getWindow().getDecorView();
        EditText box = PoiSearchPageTest.box(root);
        // "r" is in 16 names of the city: a first page of 10, a second of 6.
        box.setText("r");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(ProgramStart.waitUntil(() -> PlaceDetailTest.shownTexts(root).contains("共找到\"r\"相关16个结果")));
        ListView list = (ListView) c.get().findViewById(R.id.pull_refresh_list);
        assertEquals(10, names(list).size());

        list.setSelection(list.getCount() - 1);
        layout(root);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(ProgramStart.waitUntil(() -> names(list).size() == 16));
        assertTrue(names(list).contains("West Hill Park"));
        assertEquals(16, new java.util.HashSet<>(names(list)).size());
    }

    @Test
    public void theListsMapOpenerShowsThePlaceOfItsIndex() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        c.get().findViewById(R.id.tv_searchbox_home_text).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PoiSearchPage.class.getName().equals(ProgramStart.topPage())));
        View root = c.get().getWindow().getDecorView();
        EditText box = PoiSearchPageTest.box(root);
        box.setText("hotel");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage())));
        ListView list = (ListView) c.get().findViewById(R.id.pull_refresh_list);
        assertTrue(ProgramStart.waitUntil(() -> names(list).size() == 2));
        String second = names(list).get(1);
        // What a tap on a place's sub-place posts: its place index, opened on the detail map page.
        BMEventBus.getInstance().post(new GotoMapEvent(1, 0, 0, true, false, second));
        assertTrue(ProgramStart.waitUntil(() -> PoiDetailMapPage.class.getName().equals(ProgramStart.topPage())));
        assertTrue(ProgramStart.waitUntil(() -> PlaceDetailTest.shownTexts(root).contains(second)));
    }

    /** The list's result panel dragged up to its top: the title bar's back button shows, the page stays. */
    @Test
    public void draggingThePanelToTheTopShowsTheTitleBar() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        c.get().findViewById(R.id.tv_searchbox_home_text).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PoiSearchPage.class.getName().equals(ProgramStart.topPage())));
        View root = c.get().getWindow().getDecorView();
        EditText box = PoiSearchPageTest.box(root);
        box.setText("hotel");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage())));
        ListView list = (ListView) c.get().findViewById(R.id.pull_refresh_list);
        assertTrue(ProgramStart.waitUntil(() -> names(list).size() == 2));
        layout(root);
        PoiCustomScrollView panel = panel(root);
        panel.scrollTo(0, panel.topScrollY);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.iv_second_back).getVisibility());
        assertEquals(PoiListPage.class.getName(), ProgramStart.topPage());
    }

    /** The same map opener after the program was paused and resumed on the list: still opens the place. */
    @Test
    public void theListsMapOpenerStillWorksAfterAPauseAndResume() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        c.get().findViewById(R.id.tv_searchbox_home_text).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PoiSearchPage.class.getName().equals(ProgramStart.topPage())));
        View root = c.get().getWindow().getDecorView();
        EditText box = PoiSearchPageTest.box(root);
        box.setText("hotel");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage())));
        ListView list = (ListView) c.get().findViewById(R.id.pull_refresh_list);
        assertTrue(ProgramStart.waitUntil(() -> names(list).size() == 2));
        String second = names(list).get(1);
        c.pause().resume();
        BMEventBus.getInstance().post(new GotoMapEvent(1, 0, 0, true, false, second));
        assertTrue(ProgramStart.waitUntil(() -> PoiDetailMapPage.class.getName().equals(ProgramStart.topPage())));
        assertTrue(ProgramStart.waitUntil(() -> PlaceDetailTest.shownTexts(root).contains(second)));
    }

    @Test
    public void aLineNameListsTheCitysLines() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        c.get().findViewById(R.id.tv_searchbox_home_text).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PoiSearchPage.class.getName().equals(ProgramStart.topPage())));
        View root = c.get().getWindow().getDecorView();
        EditText box = PoiSearchPageTest.box(root);
        box.setText("路");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage())));
        ListView list = (ListView) c.get().findViewById(R.id.pull_refresh_list);
        assertTrue(ProgramStart.waitUntil(() -> names(list).size() == 2));
        assertEquals("[1路, 2路]", names(list).toString());
        assertTrue(PlaceDetailTest.shownTexts(root).contains("Harbor Station-Fresh Mart"));

        // One subway line: still a list, not a place's detail.
        c.get().findViewById(R.id.poi_title_searchbox).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PoiSearchPage.class.getName().equals(ProgramStart.topPage())));
        box = PoiSearchPageTest.box(root);
        box.setText("地铁");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage())
                && names((ListView) c.get().findViewById(R.id.pull_refresh_list)).toString().equals("[地铁1号线]")));
    }

    @Test
    public void tappingALineOpensItsStations() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        c.get().findViewById(R.id.tv_searchbox_home_text).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PoiSearchPage.class.getName().equals(ProgramStart.topPage())));
        View root = c.get().getWindow().getDecorView();
        EditText box = PoiSearchPageTest.box(root);
        box.setText("路");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage())));
        ListView list = (ListView) c.get().findViewById(R.id.pull_refresh_list);
        assertTrue(ProgramStart.waitUntil(() -> names(list).size() == 2));
        // The second line (the first one's detail is already asked for the map): its own stations.
        int position = list.getHeaderViewsCount() + 1;
        assertEquals("2路", ((PoiItem) list.getItemAtPosition(position)).name);
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        assertTrue(ProgramStart.waitUntil(() -> RealtimeBusMapPage.class.getName().equals(ProgramStart.topPage())
                && PlaceDetailTest.shownTexts(root).contains("Harbor No.1 School-North Gate")));
        ListAdapter stations = ((ListView) root.findViewById(R.id.realtime_bus_map_listview)).getAdapter();
        assertTrue(PlaceDetailTest.find(stations.getView(1, null, null), "Harbor Savings Bank") != null);
        assertTrue(PlaceDetailTest.find(stations.getView(3, null, null), "North Gate") != null);
        assertEquals(5, stations.getCount()); // four stations and the footer
    }

    @Test
    public void aTypeFilterSearchesAgainForThatType() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        c.get().findViewById(R.id.tv_searchbox_home_text).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PoiSearchPage.class.getName().equals(ProgramStart.topPage())));
        View root = c.get().getWindow().getDecorView();
        EditText box = PoiSearchPageTest.box(root);
        box.setText("harbor");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(ProgramStart.waitUntil(() -> PoiListPage.class.getName().equals(ProgramStart.topPage())));
        ListView list = (ListView) c.get().findViewById(R.id.pull_refresh_list);
        assertTrue(ProgramStart.waitUntil(() -> names(list).size() == 6));
        // The type filter offers the kinds of the places found.
        assertTrue(ProgramStart.waitUntil(() -> c.get().findViewById(R.id.spinner_first).isShown()));
        c.get().findViewById(R.id.spinner_first).performClick();
        assertTrue(ProgramStart.waitUntil(() -> PlaceDetailTest.find(root, "hotel") != null));
        View row = PlaceDetailTest.find(root, "hotel");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView menu = (ListView) row.getParent();
        int position = menu.getPositionForView(row);
        menu.performItemClick(row, position, menu.getItemIdAtPosition(position));

        assertTrue(ProgramStart.waitUntil(() -> PlaceDetailTest.shownTexts(root).contains("共找到\"hotel\"相关2个结果")));
        assertEquals("[Harbor Grand Hotel, Seaview Inn]", names(list).toString());
    }

    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
    }

    /** The list page's result panel, the scroll view the user drags. */
    static PoiCustomScrollView panel(View view) {
        if (view instanceof PoiCustomScrollView) {
            return (PoiCustomScrollView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            PoiCustomScrollView found = panel(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof PoiItem) {
                names.add(((PoiItem) list.getItemAtPosition(i)).name);
            }
        }
        return names;
    }
}
