// Stand-in for the group-buy native tool library (JNI): its signing functions are not available
// here (A is false, so requests go out unsigned), while unzip and the directory fingerprint are
// done in plain Java so components can still be unpacked and checked.
package com.baidu.tuan.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class NativeTool {
    /** Whether the native library is loaded; it never is here. */
    public static boolean A = false;

    private static final String FINGERPRINT_FILE = "dcpscompfingerprint";

    public static String ne(byte[] message, int generation) {
        return null;
    }

    public static String webp(byte[] uribase, byte[] postfix) {
        return null;
    }

    public static boolean unzip(String zipPath, String destDir) {
        ZipInputStream zin = null;
        try {
            File dest = new File(destDir);
            String destPath = dest.getCanonicalPath() + File.separator;
            zin = new ZipInputStream(new FileInputStream(zipPath));
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    int len;
                    while ((len = zin.read(buffer)) > 0) {
                        os.write(buffer, 0, len);
                    }
                } finally {
                    os.close();
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            StreamUtils.closeQuietly(zin);
        }
    }

    /** MD5 over the relative path and content of every file under dir, the fingerprint file excluded. */
    public static String fileMd5(String dir) {
        try {
            File root = new File(dir);
            List<String> paths = new ArrayList<String>();
            collect(root, "", paths);
            Collections.sort(paths);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (String path : paths) {
                digest.update(path.getBytes("UTF-8"));
                InputStream in = new FileInputStream(new File(root, path));
                try {
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        digest.update(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static void collect(File dir, String prefix, List<String> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String rel = prefix + f.getName();
            if (f.isDirectory()) {
                collect(f, rel + "/", out);
            } else if (!FINGERPRINT_FILE.equals(f.getName())) {
                out.add(rel);
            }
        }
    }
}
