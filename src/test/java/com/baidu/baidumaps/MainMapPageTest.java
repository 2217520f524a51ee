package com.baidu.baidumaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.baidumaps.route.bus.home.BusHomeScene;
import com.baidu.baidumaps.route.scene.CarHomeScene;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.baidumaps.ugc.usercenter.page.ProfileInputPage;
import com.baidu.baidumaps.ugc.usercenter.page.UserCenterPage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewConfig.MapMode;
import com.baidu.mapframework.common.mapview.MapViewConfig.PositionStatus;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.scenefw.SceneManager;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The page stack, the main map page's buttons to other pages and its map control buttons, each
 * used from the program's start as a user uses them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class MainMapPageTest {
    private MapsActivity activity;
    private TaskManager taskManager;
    private MapGLSurfaceView mapView;

    @Before
    public void startTheProgram() {
        // Every test is a new start from the launcher (the test process keeps static state).
        WelcomeScreen.launched = false;
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MapsActivity first = Robolectric.buildActivity(MapsActivity.class, launch).create().get();
        Intent welcome = shadowOf(first).getNextStartedActivity();
        WelcomeScreen screen = Robolectric.buildActivity(WelcomeScreen.class, welcome).setup().get();
        Intent map = shadowOf(screen).getNextStartedActivity();
        activity = Robolectric.buildActivity(MapsActivity.class, map).setup().get();
        ShadowLooper.idleMainLooper();
        taskManager = TaskManagerFactory.getTaskManager();
        mapView = MapViewFactory.getInstance().getMapView();
    }

    @After
    public void endTheProcess() {
        WelcomeScreen.launched = false;
    }

    // ---- the page stack ----

    @Test
    public void aPageOpenedByNameShowsOnTopAndTheBackKeyReturnsToTheMapPage() {
        Bundle args = new Bundle();
        args.putString("profile_text", "hello");
        taskManager.navigateTo(activity, ProfileInputPage.class.getName(), args);
        ShadowLooper.idleMainLooper();

        ProfileInputPage page = (ProfileInputPage) shownPage();
        assertEquals(ProfileInputPage.class.getName(), taskManager.getLatestRecord().pageName);
        assertEquals("hello", ((EditText) activity.findViewById(R.id.edit_profile_input)).getText().toString());

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();

        assertTrue(shownPage() instanceof MapFramePage);
        assertEquals(MapFramePage.class.getName(), taskManager.getLatestRecord().pageName);
        assertEquals(1, taskManager.getHistoryRecords().size());
        assertFalse(page.isAdded());
    }

    @Test
    public void aPageGoingBackWithArgumentsHandsThemToTheMapPage() {
        taskManager.navigateTo(activity, ProfileInputPage.class.getName(), new Bundle());
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.edit_profile_input)).setText("new text");

        click(R.id.title_bar_right);

        BasePage map = shownPage();
        assertTrue(map instanceof MapFramePage);
        assertTrue(map.isNavigateBack());
        assertEquals("new text", map.getBackwardArguments().getString("profile_text"));
    }

    @Test
    public void openingThePageOnTopAgainReusesItWithTheNewArguments() {
        taskManager.navigateTo(activity, ProfileInputPage.class.getName(), new Bundle());
        ShadowLooper.idleMainLooper();
        BasePage page = shownPage();
        Bundle second = new Bundle();
        second.putString("profile_text", "second");
        taskManager.navigateTo(activity, ProfileInputPage.class.getName(), second);
        ShadowLooper.idleMainLooper();

        assertSame(page, shownPage());
        assertEquals(2, taskManager.getHistoryRecords().size());
        assertEquals("second", page.getArguments().getString("profile_text"));
    }

    @Test
    public void openingTheMapPageFromAPageAboveItDropsThatPage() {
        BasePage map = shownPage();
        taskManager.navigateTo(activity, ProfileInputPage.class.getName(), new Bundle());
        ShadowLooper.idleMainLooper();

        taskManager.navigateTo(activity, MapFramePage.class.getName(), null);
        ShadowLooper.idleMainLooper();

        assertSame(map, shownPage());
        assertEquals(1, taskManager.getHistoryRecords().size());
    }

    @Test
    public void anUnknownPageNameLeavesTheStackAsItWas() {
        taskManager.navigateTo(activity, "com.baidu.baidumaps.NoSuchPage", new Bundle());
        ShadowLooper.idleMainLooper();

        assertTrue(shownPage() instanceof MapFramePage);
        assertEquals(1, taskManager.getHistoryRecords().size());
    }

    @Test
    public void theBackKeyOnTheMapPageClosesTheMapActivity() {
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
    }

    // ---- the main map page's buttons to other pages ----

    @Test
    public void theSearchBoxOpensTheSearchPage() {
        click(R.id.tv_searchbox_home_text);

        BasePage page = shownPage();
        assertTrue(page instanceof PoiSearchPage);
        assertFalse(page.getPageArguments().getBoolean("is_voice_search", true));
    }

    @Test
    public void theRouteButtonOpensTheRouteInputOfTheLastUsedRouteType() {
        RouteSettings.getInstance().setPathVehicleType(0);
        click(R.id.home_route_btn);
        assertTrue(SceneManager.getInstance().getCurrentScene() instanceof CarHomeScene);

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        RouteSettings.getInstance().setPathVehicleType(1);
        click(R.id.home_route_btn);
        assertTrue(SceneManager.getInstance().getCurrentScene() instanceof BusHomeScene);
    }

    @Test
    public void theUserHeadOpensTheUserCentre() {
        click(R.id.user_head_portrait);

        assertTrue(shownPage() instanceof UserCenterPage);
    }

    // ---- the map control buttons ----

    @Test
    public void theZoomButtonsStepTheMapLevel() {
        mapView.setZoomLevel(12);

        click(R.id.zoom_in);
        assertEquals(13f, mapView.getZoomLevel(), 0f);
        click(R.id.zoom_out);
        click(R.id.zoom_out);
        assertEquals(11f, mapView.getZoomLevel(), 0f);
    }

    @Test
    public void theZoomButtonsStopAtTheLevelLimits() {
        mapView.setZoomLevel(21);
        click(R.id.zoom_in);
        assertEquals(21f, mapView.getZoomLevel(), 0f);

        mapView.setZoomLevel(4);
        click(R.id.zoom_out);
        assertEquals(4f, mapView.getZoomLevel(), 0f);
    }

    @Test
    public void theTrafficButtonTurnsTrafficOnAndOff() {
        boolean before = mapView.isTraffic();

        click(R.id.road_condition);
        assertEquals(!before, mapView.isTraffic());
        assertEquals(!before, MapViewConfig.getInstance().isTraffic());

        click(R.id.road_condition);
        assertEquals(before, mapView.isTraffic());
        assertEquals(before, MapViewConfig.getInstance().isTraffic());
    }

    @Test
    public void theLayerPanelSwitchesTheMapTypeAtEachFirstTapAndKeepsItAfterANewStart() {
        MapViewConfig.getInstance().setMapMode(MapMode._2D);
        click(R.id.map_layers);

        click(R.id.layer_satellite);
        assertTrue(mapView.isSatellite());
        assertChecked(MapMode.SATELLITE, R.id.layer_satellite);

        click(R.id.layer_2d);
        assertFalse(mapView.isSatellite());
        assertChecked(MapMode._2D, R.id.layer_2d);

        click(R.id.layer_3d);
        assertFalse(mapView.isSatellite());
        assertEquals(-65, mapView.getMapStatus().overlooking);
        assertChecked(MapMode._3D, R.id.layer_3d);

        click(R.id.layer_satellite);
        assertTrue(mapView.isSatellite());
        assertChecked(MapMode.SATELLITE, R.id.layer_satellite);

        startTheProgram();
        click(R.id.map_layers);
        assertTrue(mapView.isSatellite());
        assertChecked(MapMode.SATELLITE, R.id.layer_satellite);
    }

    /** The map mode is the one asked, and of the three buttons only its own shows checked. */
    private void assertChecked(MapMode mode, int id) {
        assertEquals(mode, MapViewConfig.getInstance().getMapMode());
        for (int button : new int[] {R.id.layer_satellite, R.id.layer_2d, R.id.layer_3d}) {
            assertEquals(button == id, ((android.widget.CompoundButton) activity.findViewById(button)).isChecked());
        }
    }

    @Test
    public void satelliteViewPullsACloserMapBackToLevel19() {
        MapViewConfig.getInstance().setMapMode(MapMode._2D);
        mapView.setZoomLevel(20);
        click(R.id.map_layers);

        click(R.id.layer_satellite);

        assertEquals(19f, mapView.getZoomLevel(), 0f);
    }

    @Test
    public void theLocationButtonWithoutAPositionLocatesAndGivesUpAfter15Seconds() {
        MapViewConfig.getInstance().setPositionStatus(PositionStatus.NORMAL);

        click(R.id.location);
        assertEquals(PositionStatus.LOCATING, MapViewConfig.getInstance().getPositionStatus());

        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals(PositionStatus.NORMAL, MapViewConfig.getInstance().getPositionStatus());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The page the user sees. */
    private BasePage shownPage() {
        BasePage shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BasePage && f.isVisible()) {
                assertEquals(null, shown);
                shown = (BasePage) f;
            }
        }
        assertNotNull(shown);
        return shown;
    }
}
