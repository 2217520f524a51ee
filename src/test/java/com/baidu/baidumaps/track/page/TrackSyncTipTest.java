package com.baidu.baidumaps.track.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.track.database.DataService;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * 我的足迹's tip: signed out it offers sign-in (its tap opens the sign-in page); signed in with
 * footprints not yet on the server and auto sync off, it offers sync with their number (its tap
 * starts the sync's clean-up).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TrackSyncTipTest {

    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    /** The clean-up requests the program started. */
    private static final List<Intent> cleanUps = new ArrayList<>();

    /** Runs the services the program started, as the system does; their actions. */
    private static List<String> runStartedServices() {
        List<String> actions = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            actions.add(intent.getAction());
            if (DataService.DataServiceAction.ACTION_DELETE_REPEATED_CAR_NAVI_DATA.toString().equals(intent.getAction())) {
                cleanUps.add(intent);
            }
            try {
                Service service = Robolectric.buildService(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create().get();
                if (service instanceof IntentService) {
                    Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                    handle.setAccessible(true);
                    handle.invoke(service, intent);
                } else {
                    service.onStartCommand(intent, 0, 1);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowLooper.idleMainLooper();
        return actions;
    }

    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
                if (x.hasOnClickListeners()) {
                    return x.performClick();
                }
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static EditText edit(View v, String hint) {
        if (v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint()))) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = edit(((ViewGroup) v).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Footprints kept here and not on the server. */
    private static long unsynced() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("tracks.db").getPath(), null, 0);
        long n = DatabaseUtils.queryNumEntries(db, "Track_Relation", "sync_state != 1");
        db.close();
        return n;
    }

    @Test
    public void tipOffersSignInThenSyncOfTheNewFootprints() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        MapsActivity map = controller.get();

        // signed out, a footprint at Bluebird Cafe ("踩足迹" where the fix is)
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(4820010, 12950290));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(ll.getLatitude());
        fix.setLongitude(ll.getLongitude());
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertTrue(ProgramStart.waitUntil(() -> com.baidu.mapframework.location.LocationManager.getInstance().isLocationValid()));
        ProgramStart.handTo(controller, "baidumap://map/footmark?page=collect_footmark");
        ListView list = (ListView) map.findViewById(R.id.lv_list);
        assertTrue(ProgramStart.waitUntil(() -> list.getAdapter().getCount() > 1));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        runStartedServices();
        assertTrue(ProgramStart.waitUntil(() -> !TrackRenamePage.class.getName().equals(ProgramStart.topPage())));
        runStartedServices();
        while (!MapFramePage.class.getName().equals(ProgramStart.topPage())) {
            map.onBackPressed();
            ShadowLooper.idleMainLooper();
        }

        // 我的 → 我的足迹: the tip offers sign-in; its tap opens the sign-in page, where walker signs in
        map.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(click(map.getWindow().getDecorView(), "我的足迹"));
        ShadowLooper.idleMainLooper();
        assertEquals(TrackMainPage.class.getName(), ProgramStart.topPage());
        View tip = map.findViewById(R.id.track_explore_map_tip_view);
        assertTrue(tip.isShown());
        assertTrue(click(map.getWindow().getDecorView(), "现在登录，开启同步，可以防止足迹数据丢失噢!"));
        ShadowLooper.idleMainLooper();
        assertFalse(tip.isShown());
        Intent request = shadowOf(map).getNextStartedActivity();
        assertEquals(SmsLoginActivity.class.getName(), request.getComponent().getClassName());
        controller.pause().stop();
        ActivityController<SmsLoginActivity> signIn = Robolectric.buildActivity(SmsLoginActivity.class, request).setup();
        View login = signIn.get().getWindow().getDecorView();
        edit(login, "手机号/用户名/邮箱").setText("walker");
        edit(login, "密码").setText("secret");
        assertTrue(click(login, "登录"));
        signIn.pause();
        controller.restart().start().resume();
        signIn.stop().destroy();
        ShadowLooper.idleMainLooper();
        assertTrue(AccountManager2.getInstance().isLogin());

        // back on 我的, 我的足迹 again: the tip offers sync of the footprints not yet on the server
        map.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(click(map.getWindow().getDecorView(), "我的足迹"));
        TextView tipText = (TextView) map.findViewById(R.id.track_explore_map_tip_text);
        String offer = "您有" + unsynced() + "条新足迹，现在开启自动同步，可以防止丢失噢！";
        assertTrue(ProgramStart.waitUntil(() -> offer.contentEquals(tipText.getText())));
        View syncTip = map.findViewById(R.id.track_explore_map_tip_view);
        assertTrue(syncTip.isShown());

        // its tap: the toast, the tip goes, the sync's clean-up of repeated car-navigation tracks runs
        assertFalse(runStartedServices().contains(DataService.DataServiceAction.ACTION_DELETE_REPEATED_CAR_NAVI_DATA.toString()));
        assertTrue(click(map.getWindow().getDecorView(), offer));
        assertEquals("正在为您同步足迹数据...", ShadowToast.getTextOfLatestToast());
        assertFalse(syncTip.isShown());
        assertTrue(runStartedServices().contains(DataService.DataServiceAction.ACTION_DELETE_REPEATED_CAR_NAVI_DATA.toString()));
        for (Intent cleanUp : cleanUps) {
            assertEquals("the signed-in account's", Long.parseLong(AccountManager2.getInstance().getUid()),
                    cleanUp.getLongExtra("bduid", 0));
        }
    }
}
