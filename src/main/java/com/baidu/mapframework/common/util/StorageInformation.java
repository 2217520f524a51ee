package com.baidu.mapframework.common.util;

import android.os.StatFs;

import java.io.File;

/**
 * One storage the app can keep its data on: its root, the app's data folder on it and the cache
 * folders.
 */
public class StorageInformation {
    /** Name of the app's data folder under a storage root. */
    static final String DATA_FOLDER = "BaiduMap";

    private final String rootPath;
    private final String primaryCachePath;
    private final String secondaryCachePath;

    public StorageInformation(String rootPath, String primaryCachePath, String secondaryCachePath) {
        this.rootPath = rootPath;
        this.primaryCachePath = primaryCachePath;
        this.secondaryCachePath = secondaryCachePath;
    }

    public String getRootPath() {
        return rootPath;
    }

    public String getDataPath() {
        return rootPath + File.separator + DATA_FOLDER;
    }

    public String getPrimaryCachePath() {
        return primaryCachePath;
    }

    public String getSecondaryCachePath() {
        return secondaryCachePath;
    }

    /**
     * Free bytes on the storage, 0 when it cannot be read.
     */
    public long getAvailableBytes() {
        try {
            StatFs stat = new StatFs(rootPath);
            return stat.getAvailableBytes();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
