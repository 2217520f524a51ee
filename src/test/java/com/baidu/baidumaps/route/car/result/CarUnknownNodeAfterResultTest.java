package com.baidu.baidumaps.route.car.result;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.mapframework.common.util.StorageSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** After a car result, a car URL naming a start the server doesn't know: not found, no old route; a good one after it shows its own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class CarUnknownNodeAfterResultTest {
    private static final String DRIVING = "baidumap://map/direction?src=other&mode=driving";

    @Test
    public void anUnknownStartIsNotFoundAndAGoodUrlAfterItShowsItsRoute() throws Exception {
        View root = afterACarResult("&origin=Zzqx Nowhere&destination=Fresh Mart", "未找到该起点");
        ProgramStart.handTo(program, DRIVING + "&origin=West Hill Park&destination=Old Pier Seafood");
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("3.9公里")));
    }

    private static ActivityController<MapsActivity> program;

    /** A car result (Harbor Station → Fresh Mart Supermarket, 4.4 km), then the URL's other nodes: the message, not the old route. */
    static View afterACarResult(String nodes, String message) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        program = ProgramStart.fromLauncher();
        StorageSettings.getInstance().reInitialize(program.get());
        NavMapAdapter.getInstance().initNaviEngine(program.get());
        assertTrue(ProgramStart.waitUntil(() -> BaiduNaviManager.sIsBaseEngineInitialized));
        View root = program.get().getWindow().getDecorView();
        ProgramStart.handTo(program, DRIVING + "&origin=Harbor Station&destination=Fresh Mart Supermarket");
        assertTrue(ProgramStart.waitUntil(() -> texts(root).contains("4.4公里")));
        ProgramStart.handTo(program, DRIVING + nodes);
        assertTrue(ProgramStart.waitUntil(() -> message.equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(texts(root).contains("4.4公里"));
        return root;
    }

    /** The texts the screen shows. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
