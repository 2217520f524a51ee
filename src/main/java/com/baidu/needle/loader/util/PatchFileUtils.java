package com.baidu.needle.loader.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.needle.loader.runtime.PatchConfigStore;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 补丁文件的校验、比较、读写，以及补丁更新请求
 */
public class PatchFileUtils {
    /**
     * 补丁更新请求地址，参数为cuid与应用版本
     */
    public static final String UPDATE_URL = "/needle/patch/update";

    private static final String CONFIRM_CLASS = "com.baidu.needle.confirm.Confirm";
    private static final String CONFIRM_VERSION_FIELD = "NEEDLE_VERSION";
    private static final int TIMEOUT_MS = 15000;

    /**
     * 通过ClassLoader读取Confirm.NEEDLE_VERSION；补丁dex加载后读到的是补丁中的版本，
     * 没有补丁时为空字符串
     */
    public static String getPatchVersion(ClassLoader classLoader) {
        try {
            Class<?> confirm = Class.forName(CONFIRM_CLASS, true, classLoader);
            Field field = confirm.getField(CONFIRM_VERSION_FIELD);
            Object value = field.get(null);
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * ClassLoader的指纹：经该ClassLoader读到的补丁版本的md5，与patch.json的hash比较
     */
    public static String fingerprint(ClassLoader classLoader) {
        String version = getPatchVersion(classLoader);
        if (TextUtils.isEmpty(version)) {
            return "";
        }
        return md5(version.getBytes());
    }

    /**
     * Android N起，应用镜像中的类可能已被提前解析，需要替换ClassLoader才能让补丁类生效
     */
    public static boolean needsClassLoaderHack() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * ART上dex优化结果与系统版本绑定，系统升级后需要在后台重新优化
     */
    public static boolean isFingerprintCheckNeeded() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * newConfig有效且版本高于当前，或版本相同但系统指纹不同（已重新优化）时为新配置
     */
    public static boolean isNewerConfig(PatchConfigStore.ComConfig current, PatchConfigStore.ComConfig newConfig) {
        if (newConfig == null || TextUtils.isEmpty(newConfig.version)) {
            return false;
        }
        if (current == null || TextUtils.isEmpty(current.version)) {
            return true;
        }
        int cmp = newConfig.version.compareTo(current.version);
        if (cmp != 0) {
            return cmp > 0;
        }
        return !TextUtils.equals(newConfig.fingerprint, current.fingerprint);
    }

    /**
     * 配置中列出的dex与so文件都存在
     */
    public static boolean isPatchComplete(PatchConfigStore.PatchConfig patchConfig) {
        if (patchConfig == null) {
            return false;
        }
        for (String dex : patchConfig.dexNames) {
            if (!new File(patchConfig.dexDir, dex).isFile()) {
                return false;
            }
        }
        for (String so : patchConfig.soNames) {
            if (!new File(patchConfig.soDir, so).isFile()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 校验补丁：应用版本匹配、文件完整、md5一致。失败时把原因写入intent
     */
    public static boolean verifyPatch(Context context, PatchConfigStore.ComConfig config,
                                      PatchConfigStore.PatchConfig patchConfig, Intent intent) {
        String error = null;
        if (config == null || patchConfig == null) {
            error = "needle_verify_config_error";
        } else if (!TextUtils.isEmpty(patchConfig.appVersion)
                && !patchConfig.appVersion.equals(getAppVersion(context))) {
            error = "needle_verify_app_version_error";
        } else if (!isPatchComplete(patchConfig)) {
            error = "needle_verify_file_missing";
        } else {
            for (Map.Entry<String, String> entry : patchConfig.md5s.entrySet()) {
                File file = new File(patchConfig.dexNames.contains(entry.getKey())
                        ? patchConfig.dexDir : patchConfig.soDir, entry.getKey());
                if (!file.isFile() || !entry.getValue().equalsIgnoreCase(md5(file))) {
                    error = "needle_verify_md5_error";
                    break;
                }
            }
        }
        if (error != null) {
            if (intent != null) {
                intent.putExtra("needle_load_error", error);
                if (config != null && !TextUtils.isEmpty(config.version)) {
                    intent.putExtra("needle_load_error_version", config.version);
                }
            }
            NeedleLog.warn("verify patch failed: " + error);
            return false;
        }
        return true;
    }

    /**
     * 向server请求补丁更新，返回json文本；请求失败时返回null
     */
    public static String fetchUpdate(Context context, String cuid) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            String url = com.baidu.platform.comapi.newsearch.DefaultUrlProvider.serverBase() + UPDATE_URL + "?cuid=" + cuid + "&sv=" + getAppVersion(context)
                    + "&os=android&osv=" + Build.VERSION.SDK_INT;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = connection.getInputStream();
            return new String(readAll(in), "UTF-8");
        } catch (Exception e) {
            NeedleLog.warn("fetch update failed: " + e);
            return null;
        } finally {
            closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 删除文件或整个目录
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    public static String md5(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    public static String md5(byte[] data) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String readFile(File file) throws java.io.IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            return new String(readAll(in), "UTF-8");
        } finally {
            closeQuietly(in);
        }
    }

    public static void writeFile(File file, String content) throws java.io.IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes("UTF-8"));
            out.flush();
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * 解压补丁包到目标目录，拒绝指向目录之外的条目
     */
    public static void unzip(File zipFile, File destDir) throws java.io.IOException {
        ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
        try {
            String destPath = destDir.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    throw new java.io.IOException("bad zip entry " + entry.getName());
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
                    closeQuietly(os);
                }
            }
        } finally {
            closeQuietly(zin);
        }
    }

    public static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) > 0) {
            bos.write(buffer, 0, len);
        }
        return bos.toByteArray();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // ignored
            }
        }
    }

    private static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
