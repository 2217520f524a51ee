package com.baidu.baidumaps.slidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The layers drawer's skin list: a tap on a row picks its skin. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class SkinDrawerTest {
    @Test
    public void aTapOnASkinRowsNameOrIconSwitchesToThatSkin() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        c.get().getWindow().getDecorView().findViewById(R.id.map_layers).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("经典地图", checkedSkin(c));

        tap(row(c, "Harbor night").findViewById(R.id.tv_skin_name));
        // On mobile data the program asks first; the user goes on.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(ProgramStart.waitUntil(() -> "Harbor night".equals(checkedSkin(c))));

        tap(row(c, "Travel map").findViewById(R.id.iv_skin_layer));
        assertTrue(ProgramStart.waitUntil(() -> "Travel map".equals(checkedSkin(c))));
    }

    /** The drawer's skin rows, laid out as the screen shows them. */
    static ListView skinList(ActivityController<MapsActivity> c) {
        ListView list = (ListView) c.get().getWindow().getDecorView().findViewById(R.id.lv_skin_map);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    static View row(ActivityController<MapsActivity> c, String name) {
        ListView list = skinList(c);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.tv_skin_name);
            if (text != null && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The name of the one row whose radio shows checked. */
    static String checkedSkin(ActivityController<MapsActivity> c) {
        ListView list = skinList(c);
        String checked = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View radio = list.getChildAt(i).findViewById(R.id.cb_check_layer);
            if (radio != null && ((CompoundButton) radio).isChecked()) {
                assertEquals(null, checked);
                checked = ((TextView) list.getChildAt(i).findViewById(R.id.tv_skin_name)).getText().toString();
            }
        }
        return checked;
    }

    /** A tap on the view reaches the row that takes it, as a finger's does. */
    static void tap(View v) {
        while (!v.hasOnClickListeners() && !(v instanceof ListView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        ShadowLooper.idleMainLooper();
    }
}
