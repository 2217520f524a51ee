package com.baidu.baidumaps.route.car.card;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.ui.BNRouteReportMapPage;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.platform.comapi.map.MapStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The report tool of a car route result: the route-error report page over the drawn routes, a kind sent to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CarResultRouteReportTest {
    @Test
    public void reportToolSendsARouteError() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        StorageSettings.getInstance().reInitialize(c.get());
        NavMapAdapter.getInstance().initNaviEngine(c.get());
        assertTrue(ProgramStart.waitUntil(() -> BaiduNaviManager.sIsBaseEngineInitialized));

        ProgramStart.handTo(c, "baidumap://map/direction?origin=name:A|latlng:39.78,116.31"
                + "&src=other&mode=driving&destination=name:B|latlng:39.80,116.36");
        View root = c.get().getWindow().getDecorView();
        assertTrue(ProgramStart.waitUntil(() -> root.findViewById(R.id.car_tool_box) != null
                && root.findViewById(R.id.car_tool_box).isShown()));
        root.findViewById(R.id.car_tool_box).performClick();
        View report = shown(root, R.id.car_report_btn);
        assertTrue(report != null);
        report.performClick();
        assertTrue(ProgramStart.waitUntil(() -> BNRouteReportMapPage.class.getName().equals(ProgramStart.topPage())));

        assertTrue(tap(root, "禁止转向"));
        assertTrue(tap(root, "提交"));
        assertTrue(ProgramStart.waitUntil(() -> !BNRouteReportMapPage.class.getName().equals(ProgramStart.topPage())));
        assertTrue(shownNumbered());
        // Back on the result the map is fitted to the route again (its centre between A and B, map x
        // 12947569 and 12953135), not to an empty bound at the largest scale.
        MapStatus st = MapViewFactory.getInstance().getMapView().getMapStatus();
        assertTrue(st.level < 21 && st.centerPtX > 12947569 && st.centerPtX < 12953135);
        assertTrue(!ShadowToast.showedToast("Already at the largest scale"));
    }

    /** A toast "报错已提交，编号n" was shown, n the server's number of the report. */
    private static boolean shownNumbered() {
        for (int n = 1; n < 50; n++) {
            if (ShadowToast.showedToast("报错已提交，编号" + n)) {
                return true;
            }
        }
        return false;
    }

    private static View shown(View v, int id) {
        if (v.getId() == id && v.isShown() && v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
}
