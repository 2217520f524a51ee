/*
 * Detects repeated crashes of one patch version across app starts, using a SharedPreferences file
 * whose keys are start timestamps. recordStart stores the patch version under each timestamp, and
 * markCrashed prefixes that entry's value with "crash:". trimOldEntries keeps only the newest
 * records. isCrashLoop reports whether the most recent starts all crashed with the current
 * version.
 */
package com.baidu.needle.loader.runtime;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class CrashGuard {
    private static final int CRASH_LIMIT = 3;
    private static final String CRASH_PREFIX = "crash:";

    private SharedPreferences prefs = null;
    private final String patchVersion;

    public static final int TIMEOUT_MS = 5000;
    private static final int MAX_RECORDS = 5;

    public CrashGuard(Context context, String patchVersion) {
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = context.getSharedPreferences("needle_start_crash", 0);
        this.patchVersion = patchVersion;
    }

    public void recordStart(long timestamp) {
        if (prefs == null || TextUtils.isEmpty(patchVersion)) {
            return;
        }
        // commit writes synchronously, so the record survives a crash that follows soon after.
        prefs.edit().putString(String.valueOf(timestamp), patchVersion).commit();
    }

    public void markCrashed(long timestamp) {
        if (prefs == null || !prefs.contains(String.valueOf(timestamp))) {
            return;
        }
        String crashVersion = prefs.getString(String.valueOf(timestamp), "");
        if (!TextUtils.isEmpty(crashVersion)) {
            // Only a start recorded earlier with a non-empty version can be marked. Unknown
            // timestamps are ignored.
            prefs.edit().putString(String.valueOf(timestamp), CRASH_PREFIX + crashVersion).commit();
        }
    }

    public void trimOldEntries() {
        if (prefs == null) {
            return;
        }
        try {
            Map<String, String> sharedPreferencesAll = (Map<String, String>) prefs.getAll();
            // Keys sort as strings, which is chronological only while timestamps have the same
            // digit count. With 7 entries the loop removes the first two, keeping 5.
            if (sharedPreferencesAll.size() <= MAX_RECORDS) {
                return;
            }
            ArrayList<String> list = new ArrayList<String>();
            list.addAll(sharedPreferencesAll.keySet());
            Collections.sort(list);
            SharedPreferences.Editor editor = prefs.edit();
            for (int i = 0; i < list.size() - MAX_RECORDS; i++) {
                editor.remove(list.get(i));
            }
            editor.commit();
        } catch (Exception e) {
        }
    }

    public boolean isCrashLoop() {
        if (prefs == null || TextUtils.isEmpty(patchVersion)) {
            return false;
        }
        try {
            Map<String, String> sharedPreferencesAll = (Map<String, String>) prefs.getAll();
            if (sharedPreferencesAll.size() < CRASH_LIMIT) {
                return false;
            }
            ArrayList<String> list = new ArrayList<String>();
            list.addAll(sharedPreferencesAll.keySet());
            // The walk starts from the last key, the newest start when keys have equal length.
            Collections.sort(list);
            int consecutiveLogs = 0;
            for (int i = list.size() - 1; i >= 0; i--) {
                String key = list.get(i);
                // Three newest values all equal to "crash:" plus the current version give true. A
                // newer start for another version, or a start that did not crash, stops the walk
                // with false.
                if ((CRASH_PREFIX + patchVersion).equals(sharedPreferencesAll.get(key))) {
                    consecutiveLogs++;
                    if (consecutiveLogs >= CRASH_LIMIT) {
                        return true;
                    }
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
}
