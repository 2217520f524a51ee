package com.baidu.platform.comapi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 hex digests of strings and files. The sign forms digest the request text as it is: the
 * request signing key lives with the server side and is not part of this program.
 */
public class MD5 {

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public static String getMD5String(String s) {
        if (s == null) {
            return "";
        }
        try {
            return toHex(digest().digest(s.getBytes("UTF-8")));
        } catch (IOException e) {
            return "";
        }
    }

    public static String getMD5String(byte[] data) {
        return data == null ? "" : toHex(digest().digest(data));
    }

    public static String getSignMD5String(String s) {
        return getMD5String(s);
    }

    public static String getWebSignMD5String(String s) {
        return getMD5String(s);
    }

    public static String signOpra(String s) {
        return getMD5String(s);
    }

    public static String getFileMD5String(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest md = digest();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return toHex(md.digest());
        } catch (IOException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
