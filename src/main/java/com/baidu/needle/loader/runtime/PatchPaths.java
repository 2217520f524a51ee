package com.baidu.needle.loader.runtime;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.baidu.needle.loader.util.NeedleLog;

import java.io.File;

/**
 * Holds the patch directory layout as static paths that are filled once from the Application. It
 * also gives a single instance a way to send broadcasts through that Application. Until init runs,
 * every path is an empty string.
 */
public class PatchPaths {
    // ${APP_DATA}/app_patch
    public static String patchDir = "";
    // ${APP_DATA}/app_patch/download
    public static String downloadDir = "";
    // ${APP_DATA}/app_patch/load
    public static String loadDir = "";
    // ${APP_DATA}/app_patch/config_new.json
    public static String newConfigPath = "";
    // ${APP_DATA}/app_patch/config_current.json
    public static String currentConfigPath = "";
    // 当前Application的apk路径
    public static String sourceApkPath = "";

    /**
     * Static, so a second init call on the single instance is ignored even with another
     * Application.
     */
    private static volatile boolean initialized = false;
    private Application application;

    public static PatchPaths getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private PatchPaths() {
    }

    private static class InstanceHolder {
        static final PatchPaths INSTANCE = new PatchPaths();
    }

    public void init(Application application) {
        // A null Application leaves the flag unset, so a later call can still initialize.
        if (initialized || application == null) {
            return;
        }
        initialized = true;
        this.application = application;

        // getDir creates the directory if needed; for "patch" it is named "app_patch" under the
        // app's data directory.
        patchDir = application.getDir("patch", Context.MODE_PRIVATE).getAbsolutePath();
        downloadDir = patchDir + File.separator + "download";
        loadDir = patchDir + File.separator + "load";
        newConfigPath = patchDir + File.separator + "config_new.json";
        currentConfigPath = patchDir + File.separator + "config_current.json";
        sourceApkPath = application.getApplicationInfo().sourceDir;
    }

    public void sendBroadcast(Intent intent) {
        if (application != null) {
            application.sendBroadcast(intent);
        }else {
            // Before init there is no Application, so the broadcast is dropped and only logged.
            NeedleLog.debug("send broadcast application=null");
        }
    }
}
