package com.baidu.mapframework.commonlib.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and stream helpers; failures are reported as IOException unless the name says "quietly".
 */
public class IO {
    private static final int BUFFER_SIZE = 8192;

    private IO() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }

    /**
     * Copies all of in to out and closes both.
     */
    public static long copyStream(InputStream in, OutputStream out) throws IOException {
        long total = 0;
        try {
            byte[] buf = new byte[BUFFER_SIZE];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                total += n;
            }
            out.flush();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
        return total;
    }

    /**
     * All bytes of in; in is closed.
     */
    public static byte[] inputStreamToBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStream(in, out);
        return out.toByteArray();
    }

    public static byte[] readFile(File file) throws IOException {
        return inputStreamToBytes(new FileInputStream(file));
    }

    /**
     * Writes in to file (replacing it, creating its folders); in is closed.
     */
    public static void writeToFile(File file, InputStream in) throws IOException {
        OutputStream out;
        try {
            forceMkDir(file.getParentFile());
            out = new FileOutputStream(file);
        } catch (IOException e) {
            closeQuietly(in);
            throw e;
        }
        copyStream(in, out);
    }

    /**
     * Creates dir and its parents; fails when it cannot be a directory.
     */
    public static void forceMkDir(File dir) throws IOException {
        if (dir == null) {
            return;
        }
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                throw new IOException("not a directory: " + dir);
            }
            return;
        }
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create " + dir);
        }
    }

    /**
     * Deletes file, or a directory with its contents; fails when something stays.
     */
    public static void forceDelete(File file) throws IOException {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            deleteDirectory(file);
        } else if (!file.delete()) {
            throw new IOException("cannot delete " + file);
        }
    }

    public static void deleteDirectory(File dir) throws IOException {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                forceDelete(f);
            }
        }
        if (!dir.delete()) {
            throw new IOException("cannot delete " + dir);
        }
    }

    /**
     * Deletes file or directory; true when it is gone.
     */
    public static boolean deleteFile(File file) {
        try {
            forceDelete(file);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteQuietly(File file) {
        return deleteFile(file);
    }

    /**
     * Moves src to dest (replacing it), copying when a rename is not possible.
     */
    public static void moveFile(File src, File dest) throws IOException {
        if (src == null || !src.exists()) {
            throw new IOException("no source " + src);
        }
        if (dest.exists()) {
            forceDelete(dest);
        }
        forceMkDir(dest.getParentFile());
        if (!src.renameTo(dest)) {
            writeToFile(dest, new FileInputStream(src));
            forceDelete(src);
        }
    }

    /**
     * Copies the directory src with its contents into dest.
     */
    public static void copyDirectory(File src, File dest) throws IOException {
        if (src == null || !src.isDirectory()) {
            throw new IOException("not a directory: " + src);
        }
        forceMkDir(dest);
        File[] files = src.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            File target = new File(dest, f.getName());
            if (f.isDirectory()) {
                copyDirectory(f, target);
            } else {
                writeToFile(target, new FileInputStream(f));
            }
        }
    }
}
