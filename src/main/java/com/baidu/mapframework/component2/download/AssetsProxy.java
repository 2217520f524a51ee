/*
 * Mirrors asset files as real files under a directory in the app's files dir, reusing an existing
 * copy only when its MD5 matches the asset and rewriting it otherwise; it can also list asset
 * directories and read assets into memory. All asset access uses AppContextHolder's context. That
 * context must be available when the class loads, because PROXY_DIR is built from it in a static
 * initializer.
 */
package com.baidu.mapframework.component2.download;

import android.text.TextUtils;

import com.baidu.mapframework.commonlib.utils.IO;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.LogUtil2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

/**
 * <p/>
 * 将assets下的文件代理为本地文件，同时具备更新能力
 */
public class AssetsProxy {

    private static final String TAG = AssetsProxy.class.getName();

    /**
     * Ends with a separator so a relative asset path can be appended directly; for example, the
     * path "a/b.zip" maps to PROXY_DIR + "a/b.zip".
     */
    private static final String PROXY_DIR = AppContextHolder.getContext().getFilesDir().getAbsolutePath()
            + File.separator + "assert_proxy_dir" + File.separator;

    @NotNull
    public static LinkedList<String> listAssetPaths(@Nullable String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            LogUtil2.errorWithThrowable(TAG, "getFilePaths path is null", new Throwable());
            throw new IOException();
        }
        LinkedList<String> paths = new LinkedList<>();
        String[] fileNames = AppContextHolder.getContext().getAssets().list(path);
        for (String name : fileNames) {
            // Each result keeps the parent path as a prefix; for example, "lib" with the entry
            // "x.so" gives "lib/x.so" with Android's '/' separator.
            paths.add(path + File.separator + name);
        }
        LogUtil2.debug(TAG, "getFilePaths " + path + " " + paths);
        return paths;
    }

    @NotNull
    public static File createProxyFile(@Nullable String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            LogUtil2.errorWithThrowable(TAG, "createProxyFile path is null", new Throwable());
            throw new IOException();
        }
        LogUtil2.debug(TAG, "createProxyFile : " + path);
        File file = new File(PROXY_DIR + path);
        InputStream assetsFileStream = AppContextHolder.getContext().getAssets().open(path);
        // Both the asset and the copy are read fully into memory to hash them. Equal digests mean
        // the copy is current, and it is returned untouched.
        if (file.exists()) {
            try {
                String assetsFileMd5 = Md5Util.md5(IO.inputStreamToBytes(assetsFileStream));
                String proxyFileMd5 = Md5Util.md5(IO.inputStreamToBytes(new FileInputStream(file)));
                if (TextUtils.equals(assetsFileMd5, proxyFileMd5)) {
                    return file;
                } else {
                    file.delete();
                }
            } catch (IOException e) {
                // A hashing failure is only logged. Control then falls through, and the asset is
                // rewritten over the existing file.
                LogUtil2.errorWithThrowable(TAG, "createProxyFile md5 failed", e);
            }
            // 计算md5时已读取assets流，写入前重新打开
            IO.closeQuietly(assetsFileStream);
            assetsFileStream = AppContextHolder.getContext().getAssets().open(path);
        }
        try {
            // Reached for a fresh file and for a copy that is mismatched or could not be hashed;
            // the stream is closed either way.
            IO.writeToFile(file, assetsFileStream);
        } finally {
            IO.closeQuietly(assetsFileStream);
        }
        return file;
    }

    public static byte[] readAssetBytes(String path) throws IOException {
        InputStream inputStream = AppContextHolder.getContext().getAssets().open(path);
        return IO.inputStreamToBytes(inputStream);
    }

    public static String getProxyDir() {
        return PROXY_DIR;
    }
}
