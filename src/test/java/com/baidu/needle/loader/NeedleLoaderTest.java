package com.baidu.needle.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.baidu.needle.loader.runtime.PatchPaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class NeedleLoaderTest {
    private Application app;
    private final Intent result = new Intent();
    private final HashMap<String, String> soMap = new HashMap<String, String>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PatchPaths.getInstance().init(app);
        deleteAll(new File(PatchPaths.patchDir));
    }

    @After
    public void tearDown() {
        deleteAll(new File(PatchPaths.patchDir));
    }

    private static void deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteAll(c);
            }
        }
        f.delete();
    }

    private static void write(String path, String text) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    /** Patch version 1 as current config, with an empty patch.json in its folder. */
    private void currentPatch(boolean enabled) throws Exception {
        write(PatchPaths.currentConfigPath, "{\"version\":\"1\",\"fingerprint\":\"" + Build.FINGERPRINT
                + "\",\"enabled\":" + enabled + "}");
        write(PatchPaths.loadDir + "/1/patch.json", "{\"dex\":[\"classes.dex\"]}");
    }

    @Test
    public void startsWithoutAPatchLeavingNothingToReport() {
        NeedleLoader.tryLoad(app, result, soMap);

        assertTrue(PatchPaths.patchDir.endsWith("app_patch"));
        assertEquals(PatchPaths.patchDir + File.separator + "config_current.json", PatchPaths.currentConfigPath);
        assertNull(result.getExtras());
        assertTrue(soMap.isEmpty());
    }

    @Test
    public void reportsADisabledPatchWithoutLoadingIt() throws Exception {
        currentPatch(false);
        NeedleLoader.tryLoad(app, result, soMap);
        assertTrue(result.getBooleanExtra("needle_crash_disable", false));
        assertTrue(new File(PatchPaths.currentConfigPath).isFile());
    }

    @Test
    public void aNewerPatchStillDownloadingLeavesTheCurrentPatchInUse() throws Exception {
        currentPatch(false);
        write(PatchPaths.newConfigPath, "{\"version\":\"2\",\"fingerprint\":\"" + Build.FINGERPRINT + "\"}");
        write(PatchPaths.loadDir + "/2/patch.json", "{\"dex\":[\"classes.dex\"]}");  // classes.dex not there yet
        NeedleLoader.tryLoad(app, result, soMap);
        assertTrue(result.getBooleanExtra("needle_crash_disable", false));
    }

    @Test
    public void dropsAPatchThatFailsVerification() throws Exception {
        currentPatch(true);  // classes.dex is missing
        NeedleLoader.tryLoad(app, result, soMap);

        assertEquals("needle_verify_file_missing", result.getStringExtra("needle_load_error"));
        assertTrue(result.getBooleanExtra("needle_verify_error_clean", false));
        assertEquals("1", result.getStringExtra("needle_verify_error_clean_version"));
        assertFalse(new File(PatchPaths.currentConfigPath).exists());
        assertFalse(new File(PatchPaths.loadDir, "1").exists());
        assertTrue(soMap.isEmpty());
    }

    @Test
    public void asksForAReloadWhenTheSystemFingerprintChanged() throws Exception {
        write(PatchPaths.currentConfigPath, "{\"version\":\"1\",\"fingerprint\":\"old-build\"}");
        write(PatchPaths.loadDir + "/1/patch.json", "{}");
        NeedleLoader.tryLoad(app, result, soMap);

        assertTrue(result.getBooleanExtra("needle_finger_print_changed", false));
        assertNull(result.getStringExtra("needle_load_error"));
    }
}
