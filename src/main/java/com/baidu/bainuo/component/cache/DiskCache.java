/*
 * Stores each cache entry as one file in a single directory, named after its key. A write goes to
 * "key.tmp" first and is then renamed to "key.0", so the final name is only replaced once all the
 * bytes are written. Instances come only from open, which returns null when the path exists but is
 * not a directory. The total size is summed from the directory listing and kept in cachedSize,
 * which calculateSize reuses until asked to refresh; isOverLimit always refreshes before comparing
 * against the 100 MB limit.
 */
package com.baidu.bainuo.component.cache;

import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;

public class DiskCache {

    private final static String TAG = DiskCache.class.getSimpleName();

    private String directory;

    /** 缓存内总数据大小 */
    private long cachedSize = -1;

    /** 缓存文件大小限制 */
    private long maxSize;

    /**
     * 初始化缓存文件
     * @param directory 缓存文件夹
     * @throws Exception 路径存在但不是文件夹
     */
    private DiskCache(String directory) throws Exception{
        this.directory = directory;
        // 100 * 1024 * 1024 = 104857600 bytes; nothing in this class changes it after
        // construction.
        this.maxSize = 100 * 1024 * 1024;

        File file = new File(this.directory);
        if (!file.exists()) {
            file.mkdirs();
        } else if (!file.isDirectory()) {
            throw new Exception(directory + " is not a directory");
        }
    }

    /**
     * 打开硬盘缓存
     * @param directory 缓存文件夹
     * @return 硬盘缓存实例
     */
    public static DiskCache open(String directory) {
        DiskCache diskCache = null;
        try {
            diskCache = new DiskCache(directory);
        } catch (Exception ex) {
            Log.e(TAG, "---open---" + ex.getMessage());
        }
        return diskCache;
    }

    /**
     * 计算当前文件夹大小
     * @param forceRefresh 是否重新计算
     * @return 文件夹大小
     */
    public final long calculateSize(boolean forceRefresh) {
        long size = 0;
        // cachedSize starts at -1, so the first call always scans the directory even when
        // forceRefresh is false.
        if (forceRefresh || cachedSize < 0) {
            try {
                File file = new File(this.directory);
                if (file.exists() && file.isDirectory()) {
                    File[] files = file.listFiles();
                    // The total is reset just before summing, so a refresh replaces the old value
                    // instead of adding to it. Only top-level file lengths are counted, and any
                    // leftover .tmp files are included.
                    cachedSize = 0;
                    for (File file1 : files) {
                        cachedSize += file1.length();
                    }
                    size = cachedSize;
                }
            } catch (Exception ex) {
                Log.e(TAG, "---size---" + ex.getMessage());
            }
        } else {
            size = cachedSize;
        }

        return size;
    }

    /**
     * 添加缓存, 先写入临时文件再重命名
     */
    public final void put(String key, byte[] value) {
        FileOutputStream fos = null;
        File file;
        File dir;
        File target;
        try {
            dir = new File(this.directory);
            if (!dir.exists() || !dir.isDirectory()) {
                return;
            }

            file = new File(dir, key + ".tmp");
            if (file.exists()) {
                file.delete();
            }

            fos = new FileOutputStream(file);
            fos.write(value);
            fos.flush();

            // "key.0" is the same name that remove deletes, so the two must build it the same way.
            target = new File(String.format("%1$s/%2$s.0", this.directory, key));
            // The old file is deleted first because File.renameTo does not replace an existing
            // target on every platform.
            if (target.exists()) {
                target.delete();
            }
            file.renameTo(target);
        } catch (Exception ex) {
            Log.e(TAG, "---put---" + key + "---" + ex.getMessage());
        } finally {
            StreamUtils.closeQuietly(fos);
        }
    }

    /**
     * 删除缓存
     */
    public final void remove(String key){
        try {
            File file = new File(String.format("%1$s/%2$s.0", this.directory, key));
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception ex) {
            Log.e(TAG, "---remove---" + key + "---" + ex.getMessage());
        }
    }

    /**
     * 是否超出最大限制
     */
    public final boolean isOverLimit() {
        // Passing true rescans the directory on every check, so each call costs a full listing.
        return calculateSize(true) > maxSize;
    }
}
