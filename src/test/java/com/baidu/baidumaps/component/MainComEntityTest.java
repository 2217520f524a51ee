package com.baidu.baidumaps.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.baidu.BaiduMap.R;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.WelcomeScreen;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.baidumaps.route.page.CommonAddrSearchPage2;
import com.baidu.baidumaps.route.bussearch.BusListScene;
import com.baidu.mapframework.component.comcore.exception.EntityNotCreateException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component3.loader.ComPlatformManager;
import com.baidu.mapframework.scenefw.SceneManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Requests from components to the map's own entity, with the program started as a user starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class MainComEntityTest {
    private MapsActivity activity;

    @Before
    public void startTheMap() throws InterruptedException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MapsActivity first = Robolectric.buildActivity(MapsActivity.class, launch).create().get();
        Intent welcome = shadowOf(first).getNextStartedActivity();
        WelcomeScreen screen = Robolectric.buildActivity(WelcomeScreen.class, welcome).setup().get();
        activity = Robolectric.buildActivity(MapsActivity.class, shadowOf(screen).getNextStartedActivity())
                .setup().get();
        // The first frame on screen lets the deferred start-up work (the component platform among it) run.
        View window = activity.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        for (int i = 0; i < 250 && !ComPlatformManager.getInstance().isReady(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(ComPlatformManager.getInstance().isReady());
    }

    private static ComRequest request(String component, String method, String target) {
        ComRequest request = new DefaultComRequestFactory().newComRequest(component, method);
        ComBaseParams params = new ComBaseParams();
        params.setTargetParameter(target);
        request.setParams(params);
        return request;
    }

    @Test
    public void theMapEntityAnswersWhetherTheUserIsSignedIn() throws Exception {
        Object answer = ComponentManager.getComponentManager()
                .invoke(request("map.android.baidu.mainmap", "INVOKE", "invoke_is_login"));
        assertEquals(Boolean.FALSE, answer);
    }

    @Test
    public void anInvokeOfAComponentNotLoadedIsRefused() throws Exception {
        try {
            ComponentManager.getComponentManager().invoke(request("map.android.baidu.nosuch", "INVOKE", "x"));
            fail();
        } catch (EntityNotCreateException expected) {
        }
        assertFalse(ComponentManager.getComponentManager().dispatch(request("", "DISPATCH", "x")));
    }

    @Test
    public void carNavigationWhoseEngineFailsToStartTellsTheUserAndGoesNoFurther() throws Exception {
        ShadowToast.reset();
        assertTrue(ComponentManager.getComponentManager()
                .dispatch(request("map.android.baidu.mainmap", "DISPATCH", "navigation_page")));
        String cannot = RuntimeEnvironment.getApplication().getString(R.string.nav_can_not_use);
        for (int i = 0; i < 250 && !cannot.equals(ShadowToast.getTextOfLatestToast()); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(cannot, ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertFalse(BaiduNaviManager.sIsBaseEngineInitialized);
        assertFalse(BaiduNaviManager.getInstance().isNaviBegin());
    }

    @Test
    public void aRouteLandingAskedForTransitShowsTheTransitPlans() throws Exception {
        // Asked of the map in a new start (the program ends behind the signature check).
        activity.onBackPressed();
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ProgramStart.fromLauncher();
        ComRequest request = request("map.android.baidu.mainmap", "REQUEST", "request_route_landing");
        ComBaseParams params = (ComBaseParams) request.getParams();
        params.putBaseParameter("start_x", 12951181);
        params.putBaseParameter("start_y", 4819248);
        params.putBaseParameter("start_keyword", "Old Pier Seafood");
        params.putBaseParameter("end_x", 12958160);
        params.putBaseParameter("end_y", 4825907);
        params.putBaseParameter("end_keyword", "West Hill Park");
        params.putBaseParameter("route_type", 1);
        ComponentManager.getComponentManager().request(request, null);
        assertTrue(ProgramStart.waitUntil(() -> SceneManager.getInstance().getCurrentScene() instanceof BusListScene));
    }

    @Test
    public void theAddressInputClosesTheKeyboardWhenItsTextIsCleared() throws Exception {
        // Asked of the map in a new start (the program ends behind the signature check).
        activity.onBackPressed();
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        MapsActivity map = ProgramStart.fromLauncher().get();
        assertTrue(ComponentManager.getComponentManager().dispatch(trip("addr_input_page")));
        assertTrue(ProgramStart.waitUntil(() -> CommonAddrSearchPage2.class.getName().equals(ProgramStart.topPage())
                && ((CommonAddrSearchPage2) map.getPageStack().peek()).isResumed()));
        View page = ((CommonAddrSearchPage2) map.getPageStack().peek()).getView();
        InputMethodManager imm = (InputMethodManager) map.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());

        ((EditText) page.findViewById(R.id.edittext_searchbox_search_input)).setText("Harbor");
        page.findViewById(R.id.iv_searchbox_search_clean).performClick();
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    private static ComRequest trip(String target) {
        ComRequest request = request("map.android.baidu.mainmap", "DISPATCH", target);
        ComBaseParams params = (ComBaseParams) request.getParams();
        params.putBaseParameter("origin", "latlng:39.915,116.404|name:A");
        params.putBaseParameter("destination", "latlng:39.925,116.414|name:B");
        params.putBaseParameter("coord_type", "bd09ll");
        return request;
    }

    private static AlertDialog awaitDialog() throws InterruptedException {
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void walkNavigationStartsOnlyAfterTheDisclaimer() throws Exception {
        ShadowToast.reset();
        assertTrue(ComponentManager.getComponentManager().dispatch(trip("walknavi_page")));
        AlertDialog disclaimer = awaitDialog();
        assertTrue(disclaimer.isShowing());
        assertEquals(0, ShadowToast.shownToastCount());

        disclaimer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The walk engine starts, so no "not available" toast.
        assertNotEquals(RuntimeEnvironment.getApplication().getString(R.string.nav_can_not_use),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bikeNavigationDeclinedAtTheDisclaimerDoesNotStart() throws Exception {
        ShadowToast.reset();
        assertTrue(ComponentManager.getComponentManager().dispatch(trip("bikenavi_page")));
        AlertDialog disclaimer = awaitDialog();
        assertTrue(disclaimer.isShowing());

        disclaimer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(disclaimer.isShowing());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
