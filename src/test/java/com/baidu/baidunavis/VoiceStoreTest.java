package com.baidu.baidunavis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.baidunavis.ui.BNVoiceMainActivity;
import com.baidu.mapframework.common.util.StorageSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Another program's "tts" URL opens the navigation voice store, which lists the voice packages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class VoiceStoreTest {
    @Test
    public void ttsUrlOpensTheVoiceStore() throws Exception {
        // a phone with a mounted SD card the program may write
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        StorageSettings.getInstance().reInitialize(c.get());

        ProgramStart.handTo(c, "baidumap://map/tts?action=voicemain&src=other");
        // the command waits for the engine, which the program starts a moment after its start
        for (int i = 0; i < 50 && shadowOf(c.get()).peekNextStartedActivity() == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        Intent store = shadowOf(c.get()).getNextStartedActivity();
        assertNotNull(store);
        assertEquals(BNVoiceMainActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("voicemain", store.getStringExtra("action"));

        BNVoiceMainActivity page = Robolectric.buildActivity(BNVoiceMainActivity.class, store).setup().get();
        ListView list = find(page.getWindow().getDecorView());
        assertNotNull(list);
        assertEquals(3, list.getAdapter().getCount());
    }

    private static ListView find(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
