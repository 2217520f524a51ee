package com.baidu.mapframework.component3.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.baidu.baidumaps.MapApplication;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ProgramStart;
import com.baidu.mapframework.component3.loader.ComPlatformManager;
import com.baidu.mapframework.component3.runtime.ComDescriptor;
import com.baidu.mapframework.component3.store.ComponentStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/**
 * The component update the platform starts: the server lists two newer packages; the forced one is
 * downloaded on the phone's mobile network and its md5 matches, but it carries no signed com.apk,
 * so the signature check refuses it and the built-in version stays; the other waits for Wi-Fi.
 * The download's progress is broadcast to the platform's updater.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapApplication.class)
public class ComponentUpdateTest {

    @Test
    public void unsignedUpdateIsDownloadedButRefused() throws Exception {
        ActivityController<MapsActivity> c = ProgramStart.fromLauncher();
        // The start's deferred queue runs one task a frame; the platform then starts the update service.
        Intent start = null;
        for (int i = 0; i < 60 && start == null; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            start = ComPlatformManager.getInstance().isReady() ? shadowOf(c.get()).getNextStartedService() : null;
            Thread.sleep(20);
        }
        assertNotNull(start);
        assertEquals(ComUpdateService.class.getName(), start.getComponent().getClassName());

        ComUpdateService service = Robolectric.buildService(ComUpdateService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        assertTrue(ProgramStart.waitUntil(() -> shadowOf(service).isStoppedBySelf()));

        File tmp = new File(c.get().getFilesDir(), "component3/update_tmp");
        assertTrue(new File(tmp, "map.android.baidu.rentcar_10.0.4.2.zip").isFile());
        assertFalse(new File(tmp, "map.android.baidu.mainmap_10.0.4.7.zip").exists());
        TreeSet<String> kept = new TreeSet<String>();
        for (ComDescriptor com : ComponentStore.loadComponents(c.get())) {
            kept.add(com.getComId() + " " + com.getComVersion());
        }
        assertEquals("[map.android.baidu.comdetailtmpl 10.0.4.0, map.android.baidu.liveroom 10.0.4.0, map.android.baidu.mainmap 10.0.4.0, map.android.baidu.rentcar 10.0.4.0, map.android.baidu.usersystem 10.0.4.0]", kept.toString());

        // The download's progress went out to the platform's updater: the forced one, whole.
        List<String> progress = new ArrayList<String>();
        for (Intent sent : shadowOf(c.get().getApplication()).getBroadcastIntents()) {
            if ("com.baidu.mapframework.component3.update.DOWNLOAD_COM".equals(sent.getAction())) {
                RemoteComponent com = (RemoteComponent) sent.getSerializableExtra("com");
                progress.add(com.id + " " + com.version + " " + sent.getIntExtra("com_action_result", -1));
            }
        }
        assertEquals("[map.android.baidu.rentcar 10.0.4.2 100]", progress.toString());
    }
}
