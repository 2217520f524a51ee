/*
 * Reports the app's patch state through a DataUploader. commit wraps the patch name, prefixed with
 * the installed version name, into a JSON object and sends it as a single pair under the key
 * "map". Upload results reach the optional callback; a JSON error is only logged, and then the
 * callback is never called.
 */
package com.baidu.mapframework.common.sync.patch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Pair;

import com.baidu.mapframework.common.sync.DataUploader;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.Collections;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class MapPatchReporter {
    private static final String TAG = MapPatchReporter.class.getName();

    private static final String MAP_KEY = "map";

    private DataUploader uploader;
    private Context context;

    public MapPatchReporter(Context context, DataUploader uploader) {
        this.uploader = uploader;
        this.context = context;
    }

    public void commit(String patch) {
        commit(patch, null);
    }

    public void commit(String patch, @Nullable DataUploader.CommitCallback commitFinish) {
        try {
            JSONObject item = new JSONObject();
            // Example: version name "1.0.0" and patch "p3" give {"patch":"1.0.0-p3"}.
            item.put("patch", getVersionName() + "-" + patch);
            uploader.commitWithCallback(Collections.singletonList(new Pair<>(MAP_KEY, item.toString())), commitFinish);
        } catch (JSONException e) {
            LogUtil2.debug(TAG, "commit", e);
        }

    }

    private String getVersionName() {
        String versionName;
        try {
            PackageManager pm = context.getPackageManager();
            // The package name comes from AppContextHolder, while the PackageManager comes from
            // the stored context.
            PackageInfo pi = pm.getPackageInfo(AppContextHolder.getContext().getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            LogUtil2.error(TAG, "", e);
            // Any failure, including a missing package, is logged and falls back to "1.0.0".
            versionName = "1.0.0";
        }
        return versionName;
    }
}
