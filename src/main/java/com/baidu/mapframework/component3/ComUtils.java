package com.baidu.mapframework.component3;

import android.net.Uri;

import com.baidu.mapframework.component2.download.ComReport;
import com.baidu.mapframework.component2.download.VersionUtils;
import com.baidu.mapframework.component3.loader.ComPlatformManager;
import com.baidu.mapframework.component3.runtime.ComDescriptor;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 组件平台的工具方法：日志、文件、解压和组件信息判断
 */
public final class ComUtils {

    private static final String TAG = "ComPlatform";

    private ComUtils() {
    }

    public static void log(String msg) {
        LogUtil2.debug(TAG, msg);
    }

    public static void log(String tag, String msg) {
        LogUtil2.debug(tag, msg);
    }

    /**
     * 带附加信息的日志：异常按错误记录，其他内容按调试记录
     */
    public static void log(String tag, String msg, Object extra) {
        if (extra instanceof Throwable) {
            LogUtil2.error(tag, msg, extra);
        } else {
            LogUtil2.debug(tag, msg, extra);
        }
    }

    /**
     * 记录异常并打点上报
     */
    public static void report(String tag, String where, Throwable t) {
        LogUtil2.error(tag, where, t);
        ComReport.reportExpPoint(where, t == null ? "" : String.valueOf(t.getMessage()));
    }

    public static int compareVersion(String v1, String v2) {
        return VersionUtils.compareVersion(v1, v2);
    }

    /**
     * 内置组件的包在 assets 中，uri 形如 asset://coms/xxx.zip
     */
    public static boolean isAssetUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        return "asset".equals(scheme) || "assets".equals(scheme);
    }

    public static boolean isBuiltinCom(ComDescriptor com) {
        return com != null && isAssetUri(com.getComUri());
    }

    public static boolean isBuiltin(ComDescriptor com) {
        return isBuiltinCom(com);
    }

    public static boolean isBuildCom(ComDescriptor com) {
        return isBuiltinCom(com);
    }

    /**
     * 组件被云控关闭即为禁用；平台未就绪或无云控数据时为启用
     */
    public static boolean isDisabled(ComDescriptor com) {
        if (com == null) {
            return true;
        }
        ComPlatformManager manager = ComPlatformManager.getInstance();
        if (manager.getCloudControl() == null) {
            return false;
        }
        return !manager.getCloudControl().isSwitchOn(com.getComId(), true);
    }

    public static boolean isEnabled(ComDescriptor com) {
        return !isDisabled(com);
    }

    /**
     * 返回文件本身，供路径拼接后统一使用
     */
    public static File prepareFile(File file) {
        return file;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable t) {
            // ignore
        }
    }

    public static void makeDirs(File dir) throws IOException {
        if (dir == null) {
            throw new IOException("dir is null");
        }
        if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("can not make dir " + dir);
        }
    }

    public static void makeDirectory(File dir) throws IOException {
        makeDirs(dir);
    }

    public static void createDir(File dir) throws IOException {
        makeDirs(dir);
    }

    /**
     * 删除文件或目录（含内容）
     *
     * @throws FileNotFoundException 文件不存在
     */
    public static void deleteRecursively(File file) throws IOException {
        if (file == null || !file.exists()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        if (!file.delete() && file.exists()) {
            throw new IOException("can not delete " + file);
        }
    }

    public static void deleteFile(File file) throws IOException {
        deleteRecursively(file);
    }

    public static void deleteDirectory(File dir) throws IOException {
        if (dir != null && dir.exists()) {
            deleteRecursively(dir);
        }
    }

    /**
     * 复制后关闭两个流
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * 读出流的全部内容并关闭流
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStream(in, out);
        return out.toByteArray();
    }

    /**
     * 读出 zip 包中一个条目的内容
     */
    public static byte[] readEntry(File zip, String entryName) throws IOException {
        ZipFile zipFile = new ZipFile(zip);
        try {
            ZipEntry entry = zipFile.getEntry(entryName);
            if (entry == null) {
                throw new FileNotFoundException(entryName + " not in " + zip);
            }
            return readBytes(zipFile.getInputStream(entry));
        } finally {
            closeQuietly(zipFile);
        }
    }

    /**
     * 把组件包全部解压到运行目录
     */
    public static void unpackApk(File packageFile, File runningDir) throws IOException {
        unzip(packageFile, runningDir);
    }

    /**
     * 解压 zip 包到目录，拒绝指向目录之外的条目
     */
    public static void unzip(File zip, File targetDir) throws IOException {
        makeDirs(targetDir);
        String targetPath = targetDir.getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(targetDir, entry.getName());
                if (!out.getCanonicalPath().startsWith(targetPath)) {
                    throw new IOException("zip entry outside target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    makeDirs(out);
                } else {
                    makeDirs(out.getParentFile());
                    copyStream(zipFile.getInputStream(entry), new FileOutputStream(out));
                }
            }
        } finally {
            closeQuietly(zipFile);
        }
    }
}
