package com.baidu.baidumaps.skincenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.platform.comapi.util.settings.MapSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The skin centre: the skins of the server's material centre; a tap downloads the skin's zip and applies it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class SkinCenterTest {
    @Test
    public void theServersSkinsShowAndATapDownloadsAndAppliesOne() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        ProgramStart.handTo(c, "baidumap://map/themecenter?src=other");
        assertEquals(SkinCenterPage.class.getName(), ProgramStart.topPage());
        View root = c.get().getWindow().getDecorView();
        GridView grid = (GridView) root.findViewById(R.id.gv_center_list);
        assertTrue(ProgramStart.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3));
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        View harborNight = grid.getChildAt(2);
        assertEquals("Harbor night", ((TextView) harborNight.findViewById(R.id.tv_skin_name)).getText().toString());
        harborNight.findViewById(R.id.lv_skin_status).performClick();
        // On mobile data the program asks first; the user goes on.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(ProgramStart.waitUntil(() -> MapSettings.getInstance().getCurrentSkinId() == 102));
        assertEquals("已进入Harbor night模式", ShadowToast.getTextOfLatestToast());
        assertTrue(MapSettings.getInstance().isSkinDownloaded("102"));
    }
}
