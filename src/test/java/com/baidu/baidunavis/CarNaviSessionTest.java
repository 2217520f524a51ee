package com.baidu.baidunavis;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidunavis.ui.BNNaviResultFragment;
import com.baidu.baidunavis.ui.BNRouteGuideFragment;
import com.baidu.baidunavis.ui.BNRouteReportMapPage;
import com.baidu.mapframework.common.util.StorageSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Car navigation from another program's URL: plan from here to the point, guidance along the GPS fixes, the trip's result and its route-error report, a second navigation over that result, Back to the map. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CarNaviSessionTest {
    @Test
    public void naviUrlGuidesAlongTheFixesToTheResultPage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        StorageSettings.getInstance().reInitialize(c.get());
        fix(39.78, 116.31);

        ProgramStart.handTo(c, "baidumap://map/navi?location=39.80,116.36&src=other");
        assertTrue(ProgramStart.waitUntil(() -> BNRouteGuideFragment.class.getName().equals(ProgramStart.topPage())));
        // about 4.8 km from here to the point
        assertTrue(texts(c).toString(), ProgramStart.waitUntil(() -> texts(c).contains("剩余4.8公里")));

        // driving: each fix moves the guidance on, half way half of it is left
        for (int k = 0; k <= 10; k++) {
            fix(39.78 + k * 0.002, 116.31 + k * 0.005);
            if (k == 5) {
                assertTrue(texts(c).toString(), texts(c).contains("剩余2.4公里"));
            }
        }
        // at the point the guidance ends and the result page shows the way driven
        assertTrue(ProgramStart.waitUntil(() -> BNNaviResultFragment.class.getName().equals(ProgramStart.topPage())));
        assertTrue(texts(c).toString(), ProgramStart.waitUntil(() -> texts(c).contains("行驶里程 4.8公里")));

        // a second navigation handed over the result: it guides to its own end and shows its own result
        // (driven on from where the first one ended, the phone first giving that place again, as the first
        // navigation's fixes begin at its start: the guidance counts the way from the first fix it gets)
        ProgramStart.handTo(c, "baidumap://map/navi?location=39.79,116.335&src=other");
        assertTrue(ProgramStart.waitUntil(() -> texts(c).contains("剩余2.4公里")));
        for (int k = 0; k <= 5; k++) {
            fix(39.80 - k * 0.002, 116.36 - k * 0.005);
            if (k == 3) {
                assertTrue(texts(c).toString(), texts(c).contains("剩余966米"));
            }
        }
        assertTrue(ProgramStart.waitUntil(() -> BNNaviResultFragment.class.getName().equals(ProgramStart.topPage())));
        assertTrue(texts(c).toString(), ProgramStart.waitUntil(() -> texts(c).contains("行驶里程 2.4公里")));

        // the route-error report from the result page: a kind, sent to the server, back to the result
        tap(c.get().getWindow().getDecorView(), "路线报错");
        assertTrue(ProgramStart.waitUntil(() -> BNRouteReportMapPage.class.getName().equals(ProgramStart.topPage())));
        tap(c.get().getWindow().getDecorView(), "禁止转向");
        tap(c.get().getWindow().getDecorView(), "提交");
        assertTrue(ProgramStart.waitUntil(() -> BNNaviResultFragment.class.getName().equals(ProgramStart.topPage())));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("报错已提交，编号"));

        // Back from the result shows the map page, and a place search from it lists its results
        c.get().onBackPressed();
        searchFromMap(c);
    }

    /** The map page's search box shows; "cafe" searched from it lists the city's two cafes. */
    static void searchFromMap(ActivityController<MapsActivity> c) throws Exception {
        assertTrue(texts(c).toString(), ProgramStart.waitUntil(() -> c.get().findViewById(R.id.tv_searchbox_home_text) != null
                && c.get().findViewById(R.id.tv_searchbox_home_text).isShown()));
        c.get().findViewById(R.id.tv_searchbox_home_text).performClick();
        EditText box = box(c.get().getWindow().getDecorView());
        box.setText("cafe");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(texts(c).toString(), ProgramStart.waitUntil(() -> texts(c).contains("共找到\"cafe\"相关2个结果")));
    }

    private static EditText box(View v) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = box(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return v instanceof EditText && v.isShown() ? (EditText) v : null;
    }

    private static boolean tap(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tap(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void fix(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    static List<String> texts(ActivityController<MapsActivity> c) {
        List<String> out = new ArrayList<String>();
        collect(c.get().getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
