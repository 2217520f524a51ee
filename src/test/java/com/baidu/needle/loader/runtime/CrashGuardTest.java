package com.baidu.needle.loader.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashGuardTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private CrashGuard crashedStarts(String version, long... starts) {
        CrashGuard guard = new CrashGuard(context, version);
        for (long t : starts) {
            guard.recordStart(t);
            guard.markCrashed(t);
        }
        return guard;
    }

    @Test
    public void threeCrashedStartsInARowAreACrashLoop() {
        CrashGuard guard = crashedStarts("1.2", 1000L, 1001L);
        assertFalse(guard.isCrashLoop());
        crashedStarts("1.2", 1002L);
        assertTrue(guard.isCrashLoop());
        assertEquals("crash:1.2", prefs().getString("1002", null));
    }

    @Test
    public void aCleanNewestStartOrAnotherVersionIsNoLoop() {
        CrashGuard guard = crashedStarts("1.2", 1000L, 1001L, 1002L);
        guard.recordStart(1003L);
        assertFalse(guard.isCrashLoop());

        crashedStarts("1.3", 1004L, 1005L, 1006L);
        assertFalse(guard.isCrashLoop());
        assertTrue(new CrashGuard(context, "1.3").isCrashLoop());
    }

    @Test
    public void withoutAPatchVersionNothingIsRecorded() {
        CrashGuard guard = crashedStarts("", 1000L, 1001L, 1002L);
        assertTrue(prefs().getAll().isEmpty());
        assertFalse(guard.isCrashLoop());
    }

    @Test
    public void trimKeepsTheFiveNewestStarts() {
        CrashGuard guard = new CrashGuard(context, "1");
        for (long t = 1000L; t < 1008L; t++) {
            guard.recordStart(t);
        }
        guard.trimOldEntries();
        assertEquals(5, prefs().getAll().size());
        assertFalse(prefs().contains("1002"));
        assertTrue(prefs().contains("1003"));
    }

    private android.content.SharedPreferences prefs() {
        return context.getSharedPreferences("needle_start_crash", 0);
    }
}
