/*
 * Persists byte and string values as files in one directory, limited by entry count and total
 * bytes. putBytes builds the file name and replaces the file. It then records the key in the
 * access-ordered map, updates the running totals and trims the eldest entries. getString and
 * hasEntry adopt files already on disk into the map. getBytes reads files directly without
 * touching the map. putBytes and getString hold the entries lock while they change the map and
 * totals.
 */
package com.baidu.mapframework.cache;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapframework.commonlib.utils.IOUitls;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cache that stores each key as one file in cacheDir, named by buildFileName. The in-memory map
 * records keys seen by putBytes, getString and hasEntry, and iterates least recently used first.
 */
public final class DiskCache {

    private static final int INITIAL_CAPACITY = 32;
    /**
     * Limits the work of one evictEldest call, so a single large write can leave the cache over
     * its limits until later puts trim further.
     */
    private static final int MAX_EVICT_PASSES = 4;
    private static final float LOAD_FACTOR = 0.75f;
    private static final String CACHE_FILE_PREFIX = "bmes_cache_";
    private static final CacheFileFilter CACHE_FILE_FILTER = new CacheFileFilter();
    private final File cacheDir;
    private int entryCount = 0;
    private int totalSize = 0;
    /**
     * 5242880 bytes is 5 MiB (5 * 1024 * 1024); create passes the same value.
     */
    private long maxSize = 5242880;
    /**
     * The third constructor argument true makes the LinkedHashMap access-ordered. get and put move
     * a key to the end, so iteration starts at the least recently used key.
     */
    private final Map<String,String> entries = Collections.synchronizedMap(new LinkedHashMap< String,String>(INITIAL_CAPACITY, LOAD_FACTOR, true));

    private DiskCache(File cacheDir, long maxByteSize) {
        this.cacheDir = cacheDir;
        this.maxSize = maxByteSize;
    }

    /**
     * Creates the directory if needed and returns null when the result is not a writable
     * directory, so callers must check for null.
     */
    public static DiskCache create(Context ctx, File dir) {
        if (!dir.exists()) {
            // mkdir creates only the last path component; if the parent is missing it fails, and
            // the writable check below then yields null.
            dir.mkdir();
        }

        if (dir.isDirectory() && dir.canWrite()) {
            return new DiskCache(dir, 5242880);
        }else {
            return null;
        }
    }

    /**
     * Replaces any existing file for the key. Failures are ignored. The key is tracked in the
     * in-memory map and the eldest entries are evicted while the limits are exceeded.
     */
    public void putBytes(String key, byte[] value){
        String fileName = buildFileName(cacheDir, key);
        // When no file name can be built, nothing is written or tracked.
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        synchronized (entries) {
            File file = new File(fileName);
            if (entries.containsKey(key)) {
                // For a known key, the old file's size is subtracted before the overwrite, so the
                // new size added by trackEntry counts the key only once. For example, 100 old
                // bytes replaced by 40 gives a net change of -60.
                this.totalSize -= file.length();
            }
            // The write result is ignored, so a failed write still tracks the key with whatever
            // length the file has, which is 0 if it is missing.
            writeFile(file, value);
            trackEntry(key, fileName);
            evictEldest();
        }
    }

    /**
     * Deletes any existing file, then writes the whole buffer. Returns false on null arguments or
     * on any exception, which is swallowed.
     */
    private boolean writeFile(File verFile, byte[] resVerBuf) {
        boolean ret = false;
        if (verFile == null || resVerBuf == null) {
            return ret;
        }

        FileOutputStream fileOut = null;
        InputStream in = null;
        try {

            File parenetFile = verFile.getParentFile();
            if (parenetFile != null && !parenetFile.exists()) {
                parenetFile.mkdirs();
            }

            if (verFile.exists()) {
                verFile.delete();
            }

            verFile.createNewFile();

            fileOut = new FileOutputStream(verFile);

            in = new ByteArrayInputStream(resVerBuf);

            // 64 KB chunk buffer that copyStream reuses for every read.
            byte[] tmpBuffer = new byte[64 * 1024];
            copyStream(in, fileOut, tmpBuffer);

            ret = true;
        } catch (Exception e) {

        } finally {
            closeQuietly(in);
            closeQuietly(fileOut);
        }

        return ret;
    }

    /**
     * Wraps both streams in buffers when needed and copies until end of stream. It always closes
     * both streams, including the caller's, even on failure.
     */
    public void copyStream(InputStream inputStream, OutputStream outputStream,
                           byte[] buffer) throws IOException {
        if (inputStream == null || outputStream == null || buffer == null) {
            throw new IOException(
                    "copyStream : outputStream or inputStream is null");
        }

        try {
            if (!(inputStream instanceof BufferedInputStream)) {
                inputStream = new BufferedInputStream(inputStream);
            }
            if (!(outputStream instanceof BufferedOutputStream)) {
                outputStream = new BufferedOutputStream(outputStream);
            }

            int readCount = 0;
            while ((readCount = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readCount);
            }
            // Flushing before the finally block surfaces write errors, because close would also
            // flush but its exceptions are swallowed.
            outputStream.flush();

        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }
    /**
     * Swallows any exception from close, so cleanup in finally blocks never replaces the real
     * outcome.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
        }
    }
    /**
     * Encodes the text as UTF-8 and stores it through putBytes; a null value is skipped.
     */
    public void putString(String key, @org.jetbrains.annotations.NotNull String value){
        if(value != null){
            try {
                putBytes(key, value.getBytes("utf-8"));
            } catch (UnsupportedEncodingException e) {
                //默认支持utf-8,永远不会抛出
            }
        }
    }

    /**
     * Adds the file's current on-disk length to totalSize, so callers must first subtract any
     * earlier length for the same key, as putBytes does.
     */
    private void trackEntry(String key, String filename) {
        this.entries.put(key, filename);
        this.entryCount = entries.size();
        this.totalSize += new File(filename).length();
    }

    /**
     * Removes at most MAX_EVICT_PASSES (4) least recently used entries per call, deleting their
     * files. It stops early once no entries remain, or at most 64 entries remain and totalSize is
     * within maxSize.
     */
    private void evictEldest() {
        // Entry-count limit. For example, with 70 entries totalling 1 MB, one call removes 4 and
        // leaves 66, so later puts keep trimming toward 64.
        int size = 64;
        for(int i = 0; i < MAX_EVICT_PASSES; ++i) {
            if(this.entries.isEmpty() || (this.entryCount <= size && this.totalSize <= this.maxSize)) {
                break;
            }

            // With access order, the iterator's first entry is the least recently used key.
            Iterator iter = this.entries.entrySet().iterator();
            Map.Entry entry = (Map.Entry)iter.next();

            // The length is read before deletion because a deleted file reports 0.
            long fileLen = (new File((String)entry.getValue())).length();
            this.entries.remove(entry.getKey());
            (new File((String)entry.getValue())).delete();
            this.entryCount = entries.size();
            this.totalSize = (int)((long)this.totalSize - fileLen);
        }

    }

    /**
     * entries.get also marks the key as most recently used. An untracked key whose file exists is
     * adopted into the map before reading. Returns null when there is no file or reading runs out
     * of memory.
     */
    public String getString(String key){
        synchronized(entries) {
            try {
                String filename = this.entries.get(key);
                if (filename != null) {
                    return IOUitls.readFile(filename, "utf-8");
                } else {
                    filename = buildFileName(cacheDir, key);
                    if (filename == null) {
                        return null;
                    }
                    File file = new File(filename);
                    if (file == null || !file.exists()) {
                        return null;
                    }

                    this.trackEntry(key, filename);
                    return IOUitls.readFile(filename, "utf-8");
                }
            } catch (OutOfMemoryError e) {
            }
        }
        return null;
    }

    /**
     * Reads the file straight from disk without consulting or updating the map, so it neither
     * refreshes recency nor adopts the file.
     */
    public byte[] getBytes(String key){
        byte[] ret = null;
        String fileName = buildFileName(cacheDir, key);
        if (TextUtils.isEmpty(fileName)) {
            return ret;
        }

        File file = new File(fileName);
        if (file == null || !file.exists()) {
            return ret;
        }

        ret = readFileBytes(file);
        return ret;
    }

    /**
     * Throws IllegalArgumentException if the path is not a regular file, and returns null if
     * reading fails.
     */
    public byte[] readFileBytes(File file) {
        if (!file.isFile()) {
            throw new IllegalArgumentException(file.getAbsolutePath()
                    + " is not a File");
        }

        byte[] bytes = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] tmpBuffer = new byte[64 * 1024];
            copyStream(in, baos, tmpBuffer);
            bytes = baos.toByteArray();
        } catch (IOException e) {
        } finally {
            closeQuietly(in);
            closeQuietly(baos);
        }

        return bytes;
    }


    /**
     * A tracked key counts as present without checking that its file still exists. Otherwise an
     * existing file is adopted into the map and added to totalSize.
     */
    public boolean hasEntry(String key){
        if (!entries.containsKey(key)) {
            String fileName = buildFileName(cacheDir, key);
            if (TextUtils.isEmpty(fileName)) {
                return false;
            }

            File file = new File(fileName);
            if (file == null || !file.exists()) {
                return false;
            }

            trackEntry(key, fileName);
            return true;
        } else {
            return true;
        }
    }

    /**
     * Deletes only files carrying the cache prefix; the map, entryCount and totalSize keep their
     * current values.
     */
    public void clear(){
        deleteAllFiles(cacheDir);
    }

    /**
     * Clears the prefixed files in the named subdirectory of the app cache directory without
     * needing a DiskCache instance.
     */
    public static void clearNamed(Context ctx, String name) {
        File cacheDir = DiskCache.getCacheDirectory(ctx, name);
        deleteAllFiles(cacheDir);
    }

    private static void deleteAllFiles(File cacheDir) {
        //只清理cache目录下的文件
        File[] files = cacheDir.listFiles(CACHE_FILE_FILTER);
        // listFiles returns null when the directory does not exist or cannot be read.
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            files[i].delete();
        }
    }

    public static File getCacheDirectory(Context context, String dirname) {
        String cacheFile = context.getCacheDir().getPath();
        return new File(cacheFile + File.separator + dirname);
    }

    /**
     * The name is the folder, a separator, the prefix and the URL-encoded key with every '*'
     * removed. For example, "a b*c" becomes "bmes_cache_a+bc", and keys "a*b" and "ab" share one
     * file.
     */
    public static String buildFileName(File folder, String key) {
        String filname = null;

        try {
            filname = folder.getAbsolutePath() + File.separator + CACHE_FILE_PREFIX
                    + URLEncoder.encode(key.replace("*", ""), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        return filname;
    }
    private boolean saveToFile(byte[] bytes, String filePath) {
        boolean result = false;
        try {
            IOUitls.writeToFile(new File(filePath), bytes);
            result = true;
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Accepts only names starting with the cache prefix, so clearing leaves other files in the
     * directory alone.
     */
    private static class CacheFileFilter implements FilenameFilter {

        @Override
        public boolean accept(File dir, String filename) {
            return filename.startsWith(CACHE_FILE_PREFIX);
        }
    }
}
