package com.baidu.mapframework.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.comapi.AppContextHolder;

import java.io.File;

/**
 * Keeps server answers on disk (DiskCache in the folder "bm_cache") with the data version they
 * belong to, so a request can be answered from the cache until the server announces a new
 * version.
 */
public class CacheManager {
    private static final String CACHE_DIR_NAME = "bm_cache";
    private static final String VERSION_PREFERENCES = "bm_cache_versions";
    /** Files not written for this long are removed by trimCache. */
    private static final long MAX_AGE_MS = 30L * 24 * 60 * 60 * 1000;

    /**
     * How a cached entry is stamped; versionedStrategy stamps it with a data version.
     */
    public static class Strategy {
        final long version;

        Strategy(long version) {
            this.version = version;
        }
    }

    private static final CacheManager INSTANCE = new CacheManager();

    private DiskCache diskCache;
    private SharedPreferences versions;

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public static Strategy versionedStrategy(long version) {
        return new Strategy(version);
    }

    private synchronized boolean ensure() {
        if (diskCache != null) {
            return true;
        }
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        diskCache = DiskCache.create(context, DiskCache.getCacheDirectory(context, CACHE_DIR_NAME));
        versions = context.getSharedPreferences(VERSION_PREFERENCES, Context.MODE_PRIVATE);
        return diskCache != null;
    }

    public void saveAsync(final String key, final byte[] data, final Strategy strategy) {
        if (key == null || data == null) {
            return;
        }
        BMExecutorsManager.SINGLE_EXECUTOR_SERVICE.submit(new Runnable() {
            @Override
            public void run() {
                save(key, data, strategy);
            }
        });
    }

    synchronized void save(String key, byte[] data, Strategy strategy) {
        if (!ensure()) {
            return;
        }
        diskCache.putBytes(key, data);
        if (strategy != null) {
            versions.edit().putLong(key, strategy.version).apply();
        }
    }

    /**
     * The cached bytes of key, or null.
     */
    public synchronized byte[] load(String key) {
        if (key == null || !ensure()) {
            return null;
        }
        return diskCache.getBytes(key);
    }

    /**
     * True when what is cached for key does not belong to version (or nothing is cached), so the
     * data must be fetched again.
     */
    public synchronized boolean isValidFor(String key, long version) {
        if (key == null || !ensure() || !diskCache.hasEntry(key) || !versions.contains(key)) {
            return true;
        }
        return versions.getLong(key, Long.MIN_VALUE) != version;
    }

    public void removeAsync(final String key) {
        if (key == null) {
            return;
        }
        BMExecutorsManager.SINGLE_EXECUTOR_SERVICE.submit(new Runnable() {
            @Override
            public void run() {
                remove(key);
            }
        });
    }

    synchronized void remove(String key) {
        if (!ensure()) {
            return;
        }
        String fileName = DiskCache.buildFileName(DiskCache.getCacheDirectory(AppContextHolder.getContext(),
                CACHE_DIR_NAME), key);
        if (fileName != null) {
            new File(fileName).delete();
        }
        versions.edit().remove(key).apply();
    }

    /**
     * Removes cache files not written for 30 days.
     */
    public synchronized void trimCache() {
        if (!ensure()) {
            return;
        }
        File dir = DiskCache.getCacheDirectory(AppContextHolder.getContext(), CACHE_DIR_NAME);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File f : files) {
            if (f.isFile() && now - f.lastModified() > MAX_AGE_MS) {
                f.delete();
            }
        }
    }
}
