package com.baidu.baiduwalknavi.routebook.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/** A new route book from the route-book home: two points picked on the map, the ride planned, saved by name and kept by the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class RouteBookCreateTest {
    @Test
    public void newBookOfTwoPointsIsSavedOnTheServer() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/routebook?jump=mainlist&src=other");
        assertTrue(ProgramStart.waitUntil(() -> RouteBookPage.class.getName().equals(ProgramStart.topPage())));
        View root = c.get().getWindow().getDecorView();
        View create = find(root, "新建路书");
        while (!create.isClickable()) {
            create = (View) create.getParent();
        }
        create.performClick();
        assertTrue(ProgramStart.waitUntil(() -> RBMyRouteDetailPage.class.getName().equals(ProgramStart.topPage())));

        // the map moved to each place, its centre taken as the next point
        double[][] points = {{39.90, 116.40}, {39.92, 116.43}};
        for (double[] p : points) {
            MapViewFactory.getInstance().getMapView().setMapCenter(MapUtils.ll2mc(new GeoPoint(p[0], p[1])));
            root.findViewById(R.id.right_content).performClick();
            ProgramStart.waitUntil(() -> false);
        }
        // the ride planned between them: 3.4 km
        assertTrue(ProgramStart.waitUntil(() -> find(root, "2个地点  3.4km  15分钟") != null));

        // on Wi-Fi a saved book goes to the server at once
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        root.findViewById(R.id.tv_topbar_right).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_note)).setText("西山骑行");
        ((AlertDialog) name).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        // kept by the server with its two points
        assertTrue(ProgramStart.waitUntil(() -> books().length() == 1));
        JSONObject book = books().getJSONObject(0);
        assertEquals("西山骑行", book.getString("name"));
        assertTrue(book.toString(), book.optString("sid").startsWith("rb"));
    }

    @Test
    public void newBookPageStaysWhenTheProgramComesBackToTheFront() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/routebook?jump=mainlist&src=other");
        assertTrue(ProgramStart.waitUntil(() -> RouteBookPage.class.getName().equals(ProgramStart.topPage())));
        View create = find(c.get().getWindow().getDecorView(), "新建路书");
        while (!create.isClickable()) {
            create = (View) create.getParent();
        }
        create.performClick();
        assertTrue(ProgramStart.waitUntil(() -> RBMyRouteDetailPage.class.getName().equals(ProgramStart.topPage())));
        // the user switches away and back: the page resumes without a crash
        c.pause().resume();
        assertEquals(RBMyRouteDetailPage.class.getName(), ProgramStart.topPage());
    }

    private static JSONArray books() {
        try (Scanner in = new Scanner(new URL(System.getProperty("map.server") + "/route-book?act=list&bduss=&before=0&count=10")
                .openStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(in.next()).getJSONArray("books");
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
