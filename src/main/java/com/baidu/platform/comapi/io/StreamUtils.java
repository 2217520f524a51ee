package com.baidu.platform.comapi.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies streams through a caller's buffer and closes quietly. */
public class StreamUtils {
    /** Copies all of in to out; returns the number of bytes. Neither stream is closed. */
    public static long copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        long total = 0;
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
            total += n;
        }
        return total;
    }

    /** Like {@link #copy}, then closes the input. */
    public static long copyStream(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        try {
            return copy(in, out, buffer);
        } finally {
            closeQuietly(in);
        }
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
