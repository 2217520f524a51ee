package com.baidu.mapframework.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Where the app keeps its data: the storages there are (internal app storage and, when it may be
 * written, the external storage), the one chosen, and the limits of the map engine's temporary
 * stores. The choice is kept in SharedPreferences.
 */
public class StorageSettings {
    private static final String PREFERENCES_NAME = "storage_settings";
    private static final String KEY_PREFERRED_ROOT = "preferred_root";
    /** Temporary store limits of the map engine, in MB. */
    private static final int MAP_TMP_STG_MAX = 20;
    private static final int ITS_TMP_STG_MAX = 5;
    private static final int SSG_TMP_STG_MAX = 20;
    private static final int DOM_TMP_STG_MAX = 20;

    private static final StorageSettings INSTANCE = new StorageSettings();

    private final List<StorageInformation> storages = new ArrayList<StorageInformation>();
    private StorageInformation currentStorage;
    private boolean hasExternalStoragePermission = true;
    private SharedPreferences preferences;

    private StorageSettings() {
    }

    public static StorageSettings getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        if (currentStorage != null || context == null) {
            return;
        }
        reInitialize(context);
    }

    /**
     * Looks the storages up again, e.g. after the storage permission changed.
     */
    public synchronized void reInitialize(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        preferences = app.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        hasExternalStoragePermission = app.checkCallingOrSelfPermission(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        storages.clear();
        String cache = app.getCacheDir().getAbsolutePath();
        StorageInformation internal = new StorageInformation(app.getFilesDir().getAbsolutePath(), cache, cache);
        storages.add(internal);
        if (isExternalStorageEnabled()) {
            File external = app.getExternalFilesDir(null);
            if (external != null) {
                File externalCache = app.getExternalCacheDir();
                String extCache = externalCache != null ? externalCache.getAbsolutePath() : cache;
                storages.add(new StorageInformation(external.getAbsolutePath(), extCache, cache));
            }
        }
        String preferred = preferences.getString(KEY_PREFERRED_ROOT, null);
        currentStorage = storages.get(storages.size() - 1);
        for (StorageInformation s : storages) {
            if (s.getRootPath().equals(preferred)) {
                currentStorage = s;
            }
        }
        new File(currentStorage.getDataPath()).mkdirs();
    }

    public synchronized StorageInformation getCurrentStorage() {
        return currentStorage;
    }

    public synchronized List<StorageInformation> getAllStorages() {
        return new ArrayList<StorageInformation>(storages);
    }

    /**
     * Makes storage the one data is kept on, from now and on the next starts.
     */
    public synchronized boolean setPreferredStorage(Context context, StorageInformation storage) {
        if (storage == null) {
            return false;
        }
        currentStorage = storage;
        new File(storage.getDataPath()).mkdirs();
        if (preferences == null && context != null) {
            preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        }
        if (preferences != null) {
            preferences.edit().putString(KEY_PREFERRED_ROOT, storage.getRootPath()).apply();
        }
        return true;
    }

    /**
     * The data folder of an older version that is no longer used, or null when there is none.
     */
    public String getDeprecatedDataPath() {
        if (!isExternalStorageEnabled()) {
            return null;
        }
        File old = new File(Environment.getExternalStorageDirectory(), StorageInformation.DATA_FOLDER);
        if (!old.exists() || currentStorage == null || old.getAbsolutePath().equals(currentStorage.getDataPath())) {
            return null;
        }
        return old.getAbsolutePath();
    }

    /**
     * True when external storage is mounted and the app may write it.
     */
    public boolean isExternalStorageEnabled() {
        return hasExternalStoragePermission
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public boolean isHasExternalStoragePermission() {
        return hasExternalStoragePermission;
    }

    public void setHasExternalStoragePermission(boolean has) {
        hasExternalStoragePermission = has;
    }

    public int getMapTmpStgMax() {
        return MAP_TMP_STG_MAX;
    }

    public int getItsTmpStgMax() {
        return ITS_TMP_STG_MAX;
    }

    public int getSsgTmpStgMax() {
        return SSG_TMP_STG_MAX;
    }

    public int getDomTmpStgMax() {
        return DOM_TMP_STG_MAX;
    }
}
