/*
 * Static stream helpers: copying between streams with a caller-supplied buffer, closing while
 * ignoring errors, and reading a whole stream as UTF-8 text through a byte stream whose internal
 * array can be read without copying.
 */
package com.baidu.bainuo.component.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * IO util.
 */
public final class IoUtils {

    /** EMPTY_BYTES */
    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Reads until the end of the stream and neither flushes nor closes either stream. The buffer
     * must be non-empty, because a read into a zero-length array returns 0 rather than -1.
     */
    public static void copy(InputStream is, OutputStream os, byte[] buffer) throws IOException {
        int count;
        while ((count = is.read(buffer)) != -1) {
            os.write(buffer, 0, count);
        }
    }

    /**
     * Closes a {@link java.io.Closeable} quietly.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // ignore.
            }
        }
    }

    public static String readToString(InputStream in) throws IOException {
        int available = in.available();
        // available() is only a size hint: when it is 0, the read buffer is 8192 bytes and the
        // output starts empty and grows. The input is not closed.
        ExposedByteArrayOutputStream bytes = new ExposedByteArrayOutputStream(Math.max(0, available));
        byte[] buffer = new byte[available > 0 ? available : 8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        // Decodes straight from the internal array, bounded by size(), which avoids the copy that
        // toByteArray() would make.
        return new String(bytes.getBuffer(), 0, bytes.size(), "UTF-8");
    }

    /**
     * ByteArrayOutputStream with public internals.
     * 
     */
    public static final class ExposedByteArrayOutputStream extends ByteArrayOutputStream {
        public ExposedByteArrayOutputStream(int expectedSize) {
            super(expectedSize);
        }

        /**
         * Returns the internal buffer when it is exactly full, otherwise a copy.
         */
        @Override
        public final synchronized byte[] toByteArray() {
            return (count == buf.length) ? buf : super.toByteArray();
        }

        /**
         * The array can be longer than size(); only the first size() bytes hold written data.
         */
        public final byte[] getBuffer() {
            return buf;
        }
    }

}
