package com.baidu.baidumaps.ugc.travelassistant.cache;

import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.ThreadUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Disk cache of trip-assistant server answers, one file per key under the app's files
 * directory, each stored with the data version it was saved for.
 */
public class CacheManager {

    private static final String DIR_NAME = "travel_cache";
    private static final String VERSION_SUFFIX = ".ver";

    /** How an entry is saved: the data version it belongs to. */
    public static class Strategy {
        final long version;

        Strategy(long version) {
            this.version = version;
        }
    }

    private static final CacheManager INSTANCE = new CacheManager();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public static Strategy versionedStrategy(long version) {
        return new Strategy(version);
    }

    /**
     * True when the cached entry cannot serve this version (missing, or saved for another
     * version), so the caller must fetch again.
     */
    public boolean isValidFor(String key, long version) {
        if (key == null) {
            return true;
        }
        File data = dataFile(key);
        if (!data.exists()) {
            return true;
        }
        byte[] stored = read(versionFile(key));
        if (stored == null) {
            return true;
        }
        try {
            return Long.parseLong(new String(stored, "UTF-8").trim()) != version;
        } catch (Exception e) {
            return true;
        }
    }

    /** The cached bytes, or null. */
    public byte[] load(String key) {
        return key == null ? null : read(dataFile(key));
    }

    public void saveAsync(final String key, final byte[] data, final Strategy strategy) {
        if (key == null || data == null) {
            return;
        }
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                write(dataFile(key), data);
                long version = strategy == null ? 0 : strategy.version;
                try {
                    write(versionFile(key), String.valueOf(version).getBytes("UTF-8"));
                } catch (IOException e) {
                    // UTF-8 is always there
                }
            }
        });
    }

    public void removeAsync(final String key) {
        if (key == null) {
            return;
        }
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                dataFile(key).delete();
                versionFile(key).delete();
            }
        });
    }

    private static File dir() {
        File dir = new File(AppContextHolder.getContext().getFilesDir(), DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File dataFile(String key) {
        return new File(dir(), key);
    }

    private static File versionFile(String key) {
        return new File(dir(), key + VERSION_SUFFIX);
    }

    private static byte[] read(File file) {
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void write(File file, byte[] data) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
