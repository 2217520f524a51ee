package com.baidu.baidumaps.track.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import com.baidu.baidumaps.sync.SyncManager;
import com.baidu.baidumaps.track.page.TrackExploreMapPage2;
import com.baidu.baidumaps.track.page.TrackMorePage;
import com.baidu.baidumaps.track.page.TrackRenamePage;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;
import com.baidu.sapi2.ui.activity.LoginActivity;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * 我的足迹 → 更多 → 自动同步, signed in: the footprints go to the sync server through the sync engine
 * (track business 1), the explore page counts them, and an emptied store gets them back as the account's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class TrackCloudSyncTest {

    @After
    public void signOut() {
        AccountManager2.getInstance().logout();
    }

    /** Runs the services the program started, as the system does. */
    static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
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
    }

    static boolean click(View v, String text) {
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

    /** guid:sid of each kept footprint, in guid order. */
    static String footprints() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("tracks.db").getPath(), null, 0);
        Cursor c = db.rawQuery("SELECT guid, sid FROM Track_Relation ORDER BY guid", null);
        StringBuilder out = new StringBuilder();
        while (c.moveToNext()) {
            out.append(c.getString(0)).append(':').append(c.getString(1) == null ? "" : c.getString(1)).append(';');
        }
        c.close();
        db.close();
        return out.toString();
    }

    /** On the user centre (我的): 登录 / 注册 as walker, back on the user centre. */
    static void signIn(ActivityController<MapsActivity> controller) {
        MapsActivity map = controller.get();
        assertTrue(click(map.getWindow().getDecorView(), "登录 / 注册"));
        ShadowActivity.IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
        controller.pause().stop();
        ActivityController<LoginActivity> signIn = Robolectric.buildActivity(LoginActivity.class, request.intent).setup();
        View login = signIn.get().getWindow().getDecorView();
        edit(login, "手机号/用户名/邮箱").setText("walker");
        edit(login, "密码").setText("secret");
        assertTrue(click(login, "登录"));
        signIn.pause();
        shadowOf(map).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        controller.restart().start().resume();
        signIn.stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    /** From the user centre, 我的足迹 (which syncs), running the services until the condition holds. */
    private static boolean openFootprints(MapsActivity map, BooleanSupplier done) throws Exception {
        assertTrue(click(map.getWindow().getDecorView(), "我的足迹"));
        return ProgramStart.waitUntil(() -> {
            runStartedServices();
            return done.getAsBoolean();
        });
    }

    @Test
    public void footprintsGoToTheServerAreCountedByExploreAndComeBackToAnEmptiedStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<MapsActivity> controller = ProgramStart.fromLauncher();
        MapsActivity map = controller.get();
        map.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        signIn(controller);
        map.onBackPressed();
        ShadowLooper.idleMainLooper();

        // a footprint at Bluebird Cafe ("踩足迹" where the fix is)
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
        assertTrue("kept here, not yet on the server", footprints().matches("([^:;]+:;)+"));
        while (!MapFramePage.class.getName().equals(ProgramStart.topPage())) {
            map.onBackPressed();
            ShadowLooper.idleMainLooper();
        }

        // 我的 → 我的足迹 → 更多 → 自动同步, back to 我的, 我的足迹 again: the sync runs
        map.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(click(map.getWindow().getDecorView(), "我的足迹"));
        ShadowLooper.idleMainLooper();
        map.findViewById(R.id.btn_gomore).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(TrackMorePage.class.getName(), ProgramStart.topPage());
        map.findViewById(R.id.cb_auto_sync).performClick();
        map.onBackPressed();
        ShadowLooper.idleMainLooper();
        map.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue("each footprint gets the server's id (a place footprint)",
                openFootprints(map, () -> footprints().matches("([^:;]+:11\\d+;)+")));
        String synced = footprints();
        int count = synced.split(";").length;

        // 探索: the server counts the account's footprints, all in Harbor City
        map.findViewById(R.id.iv_track_explore).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(TrackExploreMapPage2.class.getName(), ProgramStart.topPage());
        TextView points = (TextView) map.findViewById(R.id.tv_track_num);
        assertTrue(ProgramStart.waitUntil(() -> String.valueOf(count).contentEquals(points.getText())));
        assertEquals("1", ((TextView) map.findViewById(R.id.tv_track_city)).getText().toString());
        map.onBackPressed();
        ShadowLooper.idleMainLooper();

        // 更多 → 清空 empties the store, then signed out (the settings page's sign-out)
        map.findViewById(R.id.btn_gomore).performClick();
        ShadowLooper.idleMainLooper();
        map.findViewById(R.id.btn_clean).performClick();
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertTrue(ProgramStart.waitUntil(() -> footprints().isEmpty()));
        map.onBackPressed();
        ShadowLooper.idleMainLooper();
        AccountManager2.getInstance().logout();
        SyncManager.getInstance().logout();
        map.onBackPressed();
        ShadowLooper.idleMainLooper();

        // signed in again, 我的足迹 gets them back from the server
        signIn(controller);
        assertTrue("the server hands them back: " + footprints(), openFootprints(map, () -> synced.equals(footprints())));

        // each kept as the account's
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("tracks.db").getPath(), null, 0);
        Cursor owners = db.rawQuery("SELECT DISTINCT bduid FROM Track_Relation", null);
        assertTrue(owners.getCount() == 1 && owners.moveToFirst());
        assertEquals(Long.parseLong(AccountManager2.getInstance().getUid()), owners.getLong(0));
        owners.close();
        db.close();
    }
}
