package com.baidu.mapframework.commonlib.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reading and writing whole files as text or bytes.
 */
public class IOUitls {
    private IOUitls() {
    }

    /**
     * The text of file, or null when it cannot be read.
     */
    public static String readFile(File file, String charset) {
        try {
            return new String(IO.inputStreamToBytes(new FileInputStream(file)), charset);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The text of the file at path, or null when it cannot be read.
     */
    public static String readFile(String path, String charset) {
        return readFile(new File(path), charset);
    }

    public static void writeToFile(File file, String text, String charset) throws IOException {
        writeToFile(file, text.getBytes(charset));
    }

    public static void writeToFile(File file, byte[] data) throws IOException {
        IO.writeToFile(file, new ByteArrayInputStream(data == null ? new byte[0] : data));
    }

    public static void writeToFile(File file, InputStream in) throws IOException {
        IO.writeToFile(file, in);
    }

    /**
     * Writes data to the file at path; false when it cannot be written.
     */
    public static boolean writeToFile(String path, byte[] data) {
        try {
            writeToFile(new File(path), data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
