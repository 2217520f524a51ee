package com.baidu.baiduwalknavi.routebook.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.poi.page.NearbyAfterNewStartTest;
import com.baidu.baiduwalknavi.routebook.model.RouteBrief;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;
import com.baidu.sapi2.ui.activity.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** A signed-in user's books: made on the phone, kept by the server, listed in 我的路书 and opened from there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class MyRouteBooksTest {
    private View root;
    private double[][] points = {{39.90, 116.40}, {39.92, 116.43}};

    @After
    public void signOut() {
        ShadowChoreographer.setPaused(false);
        AccountManager2.getInstance().logout();
    }

    @Test
    public void myBooksListEachBookWithItsDistanceAndPicture() throws Exception {
        ListView list = openMyBooks("list-rider", "河边两点");
        View row = list.getChildAt(0);
        assertEquals("河边两点", ((TextView) row.findViewById(R.id.tv_title_name)).getText().toString());
        assertEquals("Distance 3.4km", ((TextView) row.findViewById(R.id.tv_dist_altitude)).getText().toString());
        AsyncImageView picture = (AsyncImageView) row.findViewById(R.id.iv_route_image);
        assertTrue(frames(() -> picture.getmBitmap() != null));
    }

    @Test
    public void aTappedBookShowsItsPointsDistanceAndTime() throws Exception {
        ListView list = openMyBooks("detail-rider", "湖边两点");
        // tapped again while a sync's reload has emptied the list under the shown rows
        assertTrue(frames(() -> {
            list.performItemClick(list.getChildAt(0), 0, 0);
            return RBMyRouteDetailPage.class.getName().equals(ProgramStart.topPage());
        }));
        ViewGroup points = (ViewGroup) root.findViewById(R.id.listview_routebook);
        assertTrue(frames(() -> find(root, "2个地点  3.4km  15分钟") != null && points.getChildCount() == 2));
        assertEquals("3.4公里", ((TextView) points.getChildAt(0).findViewById(R.id.rb_detail_node_dis_info)).getText().toString());
        assertEquals("14分钟", ((TextView) points.getChildAt(0).findViewById(R.id.rb_detail_node_time_info)).getText().toString());
        assertEquals("2", ((TextView) points.getChildAt(1).findViewById(R.id.node_num_tv)).getText().toString());
    }

    @Test
    public void aBookWhoseLastPointIsRemovedKeepsTheFirstLegOnly() throws Exception {
        points = new double[][] {{39.90, 116.40}, {39.92, 116.43}, {39.93, 116.45}};
        ListView list = openMyBooks("trim-rider", "湖边三站");
        assertTrue(frames(() -> {
            list.performItemClick(list.getChildAt(0), 0, 0);
            return RBMyRouteDetailPage.class.getName().equals(ProgramStart.topPage());
        }));
        ListView rows = (ListView) root.findViewById(R.id.listview_routebook);
        assertTrue(frames(() -> find(root, "3个地点  5.4km  23分钟") != null && find(root, "编辑") != null && find(root, "编辑").isEnabled()));
        click(find(root, "编辑"));
        rows.setSelection(2);
        assertTrue(frames(() -> last(rows) != null && last(rows).isShown()));
        last(rows).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(frames(() -> find(root, "2个地点  3.4km  15分钟") != null));
        click(find(root, "保存"));
        assertTrue(frames(() -> find(root, "编辑") != null));
        ((Activity) list.getContext()).onBackPressed();
        // the kept book: its row and its detail show the two points' own distance and time
        assertTrue(frames(() -> find(root, "湖边三站") != null && find(root, "Distance 3.4km") != null));
        assertTrue(frames(() -> {
            list.performItemClick(list.getChildAt(0), 0, 0);
            return RBMyRouteDetailPage.class.getName().equals(ProgramStart.topPage());
        }));
        assertTrue(frames(() -> find(root, "2个地点  3.4km  15分钟") != null));
    }

    @Test
    public void aBookInEditModeKeepsItsTotalsInTheBar() throws Exception {
        ListView list = openMyBooks("edit-rider", "湖边两点", "河边两点");
        String[][] added = {{"湖边两点", "3个地点  8.2km  35分钟"}, {"河边两点", "3个地点  7.5km  32分钟"}};
        for (String[] book : added) {
            assertTrue(frames(() -> row(list, book[0]) >= 0));
            list.performItemClick(null, row(list, book[0]), 0);
            assertTrue(frames(() -> find(root, "2个地点  3.4km  15分钟") != null && find(root, "编辑") != null && find(root, "编辑").isEnabled()));
            // 编辑, then 保存 with no change: the bar keeps the book's own totals
            click(find(root, "编辑"));
            assertTrue(frames(() -> find(root, "保存") != null));
            assertTrue(find(root, "2个地点  3.4km  15分钟") != null);
            click(find(root, "保存"));
            assertTrue(frames(() -> find(root, "编辑") != null));
            assertTrue(find(root, "2个地点  3.4km  15分钟") != null);
            // a point added in edit mode counts in, and stays after 保存
            click(find(root, "编辑"));
            MapViewFactory.getInstance().getMapView().setMapCenter(MapUtils.ll2mc(new GeoPoint(39.95, 116.47)));
            root.findViewById(R.id.right_content).performClick();
            assertTrue(frames(() -> find(root, book[1]) != null));
            click(find(root, "保存"));
            assertTrue(frames(() -> find(root, "编辑") != null && find(root, book[1]) != null));
            ((Activity) list.getContext()).onBackPressed();
        }
    }

    @Test
    public void renamedAndDeletedBooksReachTheServer() throws Exception {
        ListView list = openMyBooks("rename-rider", "湖边旧名", "河边删除");
        option(list, "湖边旧名", 0);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_note)).setText("湖边新名");
        ((AlertDialog) rename).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        option(list, "河边删除", 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(frames(() -> row(list, "湖边新名") >= 0 && row(list, "河边删除") < 0));
        // no 同步 tap: the change itself goes to the server
        assertTrue(frames(() -> {
            try {
                return sid("河边删除") == null && sid("湖边新名") != null;
            } catch (Exception e) {
                return false;
            }
        }));

        // the signature check ends this start; started again, 我的路书 lists the new name, not the deleted book
        ShadowChoreographer.setPaused(false);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ActivityController<MapsActivity> again = ProgramStart.fromLauncher();
        ShadowChoreographer.setPaused(true);
        ProgramStart.handTo(again, "baidumap://map/routebook?jump=mainlist&src=other");
        View top = again.get().getWindow().getDecorView();
        assertTrue(frames(() -> find(top, "我的路书") != null));
        click(find(top, "我的路书"));
        ListView shown = (ListView) top.findViewById(R.id.lv_list);
        assertTrue(frames(() -> row(shown, "湖边新名") >= 0));
        assertTrue(row(shown, "湖边旧名") < 0 && row(shown, "河边删除") < 0);
    }

    /** Long-presses the book's row and picks an option (0 重命名, 1 删除). */
    private static void option(ListView list, String name, int which) throws Exception {
        assertTrue(frames(() -> row(list, name) >= 0));
        list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, name), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void eachSharedBookOpensTheShareSheetWithItsOwnLink() throws Exception {
        ListView list = openMyBooks("share-rider", "东湖", "西湖");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (String name : new String[] {"东湖", "西湖"}) {
            assertTrue(frames(() -> row(list, name) >= 0));
            list.performItemClick(null, row(list, name), 0);
            assertTrue(frames(() -> RBMyRouteDetailPage.class.getName().equals(ProgramStart.topPage())
                    && root.findViewById(R.id.iv_topbar_midright).isShown()));
            while (app.getNextStartedActivity() != null) {
                // earlier starts are not the share sheet
            }
            root.findViewById(R.id.iv_topbar_midright).performClick();
            assertTrue(frames(() -> app.peekNextStartedActivity() != null));
            Intent sheet = app.getNextStartedActivity();
            assertEquals("meizu_baidumaps.intent.action.SOCIAL_SHARE", sheet.getAction());
            assertEquals("baidumap://map/routebook?sid=" + sid(name) + "&type=0", sheet.getStringExtra("url_default"));
            ((Activity) list.getContext()).onBackPressed();
        }
    }

    /** The delete button of the third point's row, once shown. */
    private static View last(ViewGroup rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView number = (TextView) rows.getChildAt(i).findViewById(R.id.node_num_tv);
            if (number != null && "3".equals(number.getText().toString())) {
                return rows.getChildAt(i).findViewById(R.id.del_btn);
            }
        }
        return null;
    }

    private static int row(ListView list, String name) {
        ListAdapter books = list.getAdapter();
        for (int i = 0; i < books.getCount() - list.getFooterViewsCount(); i++) {
            if (books.getItem(i) instanceof RouteBrief && name.equals(((RouteBrief) books.getItem(i)).title)) {
                return i;
            }
        }
        return -1;
    }

    /** The sid the server gave the signed-in user's book of that name. */
    private static String sid(String name) throws Exception {
        try (Scanner in = new Scanner(new URL(System.getProperty("map.server") + "/route-book?act=list&before=0&count=10&bduss="
                + AccountManager2.getInstance().getBduss()).openStream(), "UTF-8").useDelimiter("\\A")) {
            JSONArray books = new JSONObject(in.next()).getJSONArray("books");
            for (int i = 0; i < books.length(); i++) {
                if (name.equals(books.getJSONObject(i).optString("name"))) {
                    return books.getJSONObject(i).getString("sid");
                }
            }
            return null;
        }
    }

    /** Signs in, makes a book of the points a name on Wi-Fi (so it goes to the server), then opens 我的路书. */
    ListView openMyBooks(String account, String... names) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // in a new start: the sign-in and the books' round trips move the looper clock past the first start's signature check
        ProgramStart.fromLauncher().get().onBackPressed();
        NearbyAfterNewStartTest.leave();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        // Frames only when the test clock moves (the signature check ends the program ~1.2 s after a foreground).
        ShadowChoreographer.setPaused(true);
        signIn(c, account);
        ProgramStart.handTo(c, "baidumap://map/routebook?jump=mainlist&src=other");
        root = c.get().getWindow().getDecorView();
        for (int n = 0; n < names.length; n++) {
            assertTrue(frames(() -> find(root, "新建路书") != null));
            click(find(root, "新建路书"));
            assertTrue(frames(() -> RBMyRouteDetailPage.class.getName().equals(ProgramStart.topPage())));
            ListView rows = (ListView) root.findViewById(R.id.listview_routebook);
            for (double[] p : points) {
                MapViewFactory.getInstance().getMapView().setMapCenter(MapUtils.ll2mc(new GeoPoint(p[0] + n / 100.0, p[1])));
                int shown = rows.getAdapter().getCount();
                root.findViewById(R.id.right_content).performClick();
                frames(() -> rows.getAdapter().getCount() > shown);
            }
            root.findViewById(R.id.tv_topbar_right).performClick();
            Dialog named = ShadowDialog.getLatestDialog();
            ((EditText) named.findViewById(R.id.et_note)).setText(names[n]);
            ((AlertDialog) named).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            int made = n + 1;
            assertTrue(frames(() -> books() == made));
            c.get().onBackPressed();
        }
        assertTrue(frames(() -> find(root, "我的路书") != null));
        click(find(root, "我的路书"));
        assertTrue(frames(() -> find(root, names[0]) != null));
        return (ListView) root.findViewById(R.id.lv_list);
    }

    private static int books() {
        try (Scanner in = new Scanner(new URL(System.getProperty("map.server") + "/route-book?act=list&before=0&count=10&bduss="
                + AccountManager2.getInstance().getBduss()).openStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(in.next()).getJSONArray("books").length();
        } catch (Exception e) {
            return -1;
        }
    }

    static void signIn(ActivityController<MapsActivity> controller, String account) {
        MapsActivity map = controller.get();
        map.findViewById(R.id.user_head_portrait).performClick();
        ShadowLooper.idleMainLooper();
        click(find(map.getWindow().getDecorView(), "登录 / 注册"));
        ShadowActivity.IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
        controller.pause().stop();
        ActivityController<LoginActivity> signIn = Robolectric.buildActivity(LoginActivity.class, request.intent).setup();
        View page = signIn.get().getWindow().getDecorView();
        ((EditText) find(page, "手机号/用户名/邮箱")).setText(account);
        ((EditText) find(page, "密码")).setText("secret");
        find(page, "登录").performClick();
        signIn.pause();
        shadowOf(map).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        controller.restart().start().resume();
        signIn.stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main thread, a frame now and then, until the condition holds (15 s at most). */
    static boolean frames(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (i % 5 == 0) {
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            }
            Thread.sleep(10);
        }
        return false;
    }

    static void click(View v) {
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && (text.equals(((TextView) v).getText().toString())
                || text.equals(String.valueOf(((TextView) v).getHint())))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
