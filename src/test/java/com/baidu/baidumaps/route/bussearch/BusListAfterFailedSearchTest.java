package com.baidu.baidumaps.route.bussearch;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidumaps.route.bus.home.BusHomeScene;
import com.baidu.mapframework.scenefw.SceneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** After a transit request whose start matches no place, the next requests show their plans under their own names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class BusListAfterFailedSearchTest {
    @Test
    public void goodRequestsAfterAFailedOneShowTheirOwnNames() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        View root = c.get().getWindow().getDecorView();
        String transit = "baidumap://map/direction?mode=transit&region=Harbor City&src=other";
        ProgramStart.handTo(c, transit + "&origin=Zzqx Nowhere&destination=Fresh Mart Supermarket");
        assertTrue(ProgramStart.waitUntil(() -> "未搜索到结果".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(SceneManager.getInstance().getCurrentScene() instanceof BusHomeScene);

        // back to the transit list, which the input bar names as the request does; then other names
        ProgramStart.handTo(c, transit + "&origin=West Hill Park&destination=Old Pier Seafood");
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("West Hill Park上车")));
        assertTrue(texts(root).contains("Old Pier Seafood") && !texts(root).contains("Zzqx Nowhere"));
        ProgramStart.handTo(c, transit + "&origin=Harbor Station&destination=North Gate Bus Stop");
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("Harbor Station上车")));
        assertTrue(texts(root).contains("North Gate Bus Stop") && !texts(root).contains("Old Pier Seafood"));
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
