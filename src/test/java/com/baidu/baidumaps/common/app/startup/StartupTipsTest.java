package com.baidu.baidumaps.common.app.startup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.common.util.StorageSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.TimeUnit;

/** The startup tips of the main map, as the device's state calls for them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class StartupTipsTest {
    @Test
    public void aNearlyFullStorageShowsTheStorageTip() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        String root = StorageSettings.getInstance().getCurrentStorage().getRootPath();
        // 1 GiB of storage, 10 MiB of it free (blocks of 4 KiB).
        ShadowStatFs.registerStats(root, 262144, 2560, 2560);
        // The tips come with the main page's start tasks, which run a step every 30 ms.
        for (int i = 0; i < 10 && ShadowDialog.getLatestDialog() == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip != null && tip.isShowing());
        assertTrue(texts(tip.getWindow().getDecorView()).contains("Storage is full."));

        // With room on the storage the tip has nothing to say.
        ShadowStatFs.registerStats(root, 262144, 131072, 131072);
        assertFalse(new StorageFullDialog(c.get()).shouldPrompt());
    }

    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
