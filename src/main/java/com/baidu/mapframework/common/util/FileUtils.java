package com.baidu.mapframework.common.util;

import android.content.Context;

import com.baidu.mapframework.commonlib.utils.IO;

import java.io.Closeable;
import java.io.IOException;

/**
 * File helpers.
 */
public class FileUtils {
    private FileUtils() {
    }

    public static void close(Closeable closeable) {
        IO.closeQuietly(closeable);
    }

    /**
     * The UTF-8 text of an asset file, or null when it cannot be read.
     */
    public static String getStringFromAssertFile(Context context, String fileName) {
        try {
            return new String(IO.inputStreamToBytes(context.getAssets().open(fileName)), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
