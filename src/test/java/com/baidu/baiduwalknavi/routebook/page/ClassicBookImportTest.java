package com.baidu.baiduwalknavi.routebook.page;

import static com.baidu.baiduwalknavi.routebook.page.MyRouteBooksTest.click;
import static com.baidu.baiduwalknavi.routebook.page.MyRouteBooksTest.find;
import static com.baidu.baiduwalknavi.routebook.page.MyRouteBooksTest.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.baiduwalknavi.routebook.model.RouteBrief;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;
import com.baidu.platform.comapi.map.RouteOverlay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

/** A classic book shows its route; imported, its copy in 我的路书 shows the route, edits and shares, also after a new start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class ClassicBookImportTest {
    private static final String[][] BOOKS = {{"Harbor City", "海港灯塔线", "3个地点  7.2km  31分钟"},
        {"Lakeside", "西湖环湖骑行", "4个地点  "}};

    @After
    public void signOut() {
        ShadowChoreographer.setPaused(false);
        AccountManager2.getInstance().logout();
    }

    @Test
    public void classicBooksShowTheirRouteAndTheirCopiesRouteEditsAndShares() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // in a new start: the imports' round trips move the looper clock past the first start's signature check
        ProgramStart.fromLauncher().get().onBackPressed();
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ShadowChoreographer.setPaused(true);
        MyRouteBooksTest.signIn(c, "classic-rider");
        ProgramStart.handTo(c, "baidumap://map/routebook?jump=mainlist&src=other");
        View root = c.get().getWindow().getDecorView();
        for (String[] book : BOOKS) {
            // 城市路书 → the city → the book → its header: the points and the route, 导入 alone beside them
            assertTrue(frames(() -> find(root, "城市路书") != null));
            click(find(root, "城市路书"));
            tapRow(root, book[0]);
            tapRow(root, book[1]);
            assertTrue(frames(() -> root.findViewById(R.id.rl_detail_header) != null && root.findViewById(R.id.rl_detail_header).isShown()));
            click(root.findViewById(R.id.rl_detail_header));
            assertTrue(frames(() -> shows(root, book[2]) && routeShown()));
            assertTrue(find(root, "导入") != null && !root.findViewById(R.id.tv_topbar_right).isShown());
            // 导入 → Yes (its points open for editing)
            click(find(root, "导入"));
            assertTrue(frames(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(frames(() -> find(root, "保存") != null));
            while (!RouteBookPage.class.getName().equals(ProgramStart.topPage())) {
                c.get().onBackPressed();
                ShadowLooper.idleMainLooper();
            }
            assertTrue(frames(() -> !routeShown()));
        }

        // After a new start (one a copy, each in the signature check's window): the copy in 我的路书 shows its route,
        // a point added and 保存 keep it, and it shares.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (String[] book : BOOKS) {
            ActivityController<MapsActivity> again = newStart();
            View top = again.get().getWindow().getDecorView();
            openCopy(again, book);
            click(find(top, "编辑"));
            MapViewFactory.getInstance().getMapView().setMapCenter(MapUtils.ll2mc(new GeoPoint(39.95, 116.47)));
            top.findViewById(R.id.right_content).performClick();
            String points = (book[2].charAt(0) - '0' + 1) + "个地点";
            assertTrue(frames(() -> shows(top, points)));
            click(find(top, "保存"));
            assertTrue(frames(() -> find(top, "编辑") != null && find(top, "编辑").isEnabled() && shows(top, points)));
            while (app.getNextStartedActivity() != null) {
                // earlier starts are not the share sheet
            }
            top.findViewById(R.id.iv_topbar_midright).performClick();
            assertTrue(frames(() -> app.peekNextStartedActivity() != null));
            Intent sheet = app.getNextStartedActivity();
            assertEquals("meizu_baidumaps.intent.action.SOCIAL_SHARE", sheet.getAction());
            assertTrue(sheet.getStringExtra("url_default").startsWith("baidumap://map/routebook?sid="));
        }
    }

    /** Leaves the program, starts it again and opens 我的路书. */
    private static ActivityController<MapsActivity> newStart() throws Exception {
        ShadowChoreographer.setPaused(false);
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ActivityController<MapsActivity> again = ProgramStart.fromLauncher();
        ShadowChoreographer.setPaused(true);
        ProgramStart.handTo(again, "baidumap://map/routebook?jump=mainlist&src=other");
        View top = again.get().getWindow().getDecorView();
        assertTrue(frames(() -> find(top, "我的路书") != null));
        click(find(top, "我的路书"));
        return again;
    }

    /** Taps the copy's row in 我的路书: its points, its route, 编辑 and the share button show. */
    private static void openCopy(ActivityController<MapsActivity> c, String[] book) throws Exception {
        View top = c.get().getWindow().getDecorView();
        assertTrue(frames(() -> MyRouteBookPage.class.getName().equals(ProgramStart.topPage()) && !routeShown()
                && row((ListView) top.findViewById(R.id.lv_list), book[1]) >= 0));
        ListView mine = (ListView) top.findViewById(R.id.lv_list);
        mine.performItemClick(null, row(mine, book[1]), 0);
        assertTrue(frames(() -> RBMyRouteDetailPage.class.getName().equals(ProgramStart.topPage()) && shows(top, book[2])
                && routeShown() && find(top, "编辑") != null && find(top, "编辑").isEnabled()
                && top.findViewById(R.id.iv_topbar_midright).isShown()));
    }

    private static boolean routeShown() {
        RouteOverlay route = MapViewFactory.getInstance().getMapView().getOverlay(RouteOverlay.class);
        return route != null && route.IsOverlayShow();
    }

    private static void tapRow(View root, String text) throws Exception {
        assertTrue(frames(() -> find(root, text) != null));
        View row = find(root, text);
        View list = row;
        while (!(list instanceof ListView)) {
            list = (View) list.getParent();
        }
        ((ListView) list).performItemClick(row, ((ListView) list).getPositionForView(row), 0);
    }

    private static int row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof RouteBrief && name.equals(((RouteBrief) list.getAdapter().getItem(i)).title)) {
                return i;
            }
        }
        return -1;
    }

    /** A shown text that starts with the given one. */
    private static boolean shows(View v, String start) {
        if (v instanceof android.widget.TextView && v.isShown() && ((android.widget.TextView) v).getText().toString().startsWith(start)) {
            return true;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (shows(((android.view.ViewGroup) v).getChildAt(i), start)) {
                return true;
            }
        }
        return false;
    }
}
