package com.baidu.baidumaps.common.locationtip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The main map's tip when the device's location services are off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocationOffTipTest.LocationOffDevice.class)
public class LocationOffTipTest {
    /** The device's location services are off before the program's process starts its location client. */
    public static class LocationOffDevice extends MapApplication {
        @Override
        public void onCreate() {
            shadowOf((LocationManager) getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
            super.onCreate();
        }
    }

    @Test
    public void locationServicesOffShowTheLocationTip() throws Exception {
        ProgramStart.fromLauncher();
        ShadowLooper.idleMainLooper();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip != null && tip.isShowing());
        assertEquals("开启位置服务，获取精准定位",
                ((TextView) tip.getWindow().findViewById(R.id.tv_location_fail_tiptext)).getText().toString());
        tip.getWindow().findViewById(R.id.tv_notip_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(tip.isShowing());
    }
}
