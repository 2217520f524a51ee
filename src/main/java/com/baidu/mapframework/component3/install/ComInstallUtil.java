/*
 * Runs the install lifecycle of one component over a ComEnvironment. install chains three steps in
 * fixed order: prepareInstall wipes the root directory and copies an asset package into it,
 * checkCompatible reads config.txt from the package and rejects unsupported SDK or framework
 * versions, and releaseComApk unpacks the package into a fresh running directory. isInstalled only
 * checks for running/com.apk, and uninstall deletes the root directory. I/O and JSON failures are
 * rethrown as ComLoadException.
 */
package com.baidu.mapframework.component3.install;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.mapframework.component3.ComConfig;
import com.baidu.mapframework.component3.ComUtils;
import com.baidu.mapframework.component3.exception2.ComVerifyException;
import com.baidu.mapframework.component3.runtime.exception.ComLoadException;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组件安装过程工具类.
 */
public class ComInstallUtil {

    private static final String TAG = ComInstallUtil.class.getName();

    /**
     * 检查组件是否在本地已安装
     * @param environment 组件安装环境
     * @return true:  组件的apk已经被安装过.
     *         false: 组件的APK没有安装过.
     */
    public static boolean isInstalled(@NotNull ComEnvironment environment)
            throws ComLoadException {
        ComUtils.log(TAG, "isInstall " + environment.getDescriptor());
        // The package file and config are not consulted; a leftover com.apk counts as installed.
        return environment.getApkFile().exists();
    }

    /**
     * 组件安装过程，主要任务为解压APK并准备好运行环境.
     * @param environment 组件安装环境
     * @throws ComLoadException 安装过程磁盘或其他异常
     * @throws ComVerifyException 组件自身版本异常，无法在此OS与psv环境下安装
     */
    public static void install(@NotNull ComEnvironment environment)
            throws ComLoadException {
        ComUtils.log(TAG, "install " + environment.getDescriptor());
        // 解压文件到目标目录
        prepareInstall(environment);
        // 检查兼容性问题
        checkCompatible(environment);
        // 展开APK以准备运行.
        releaseComApk(environment);
    }

    /**
     * 清除组件在本地文件.
     *
     * @param environment 组件安装环境
     * @throws ComLoadException 删除过程磁盘或其他异常
     */
    public static void uninstall(@NotNull ComEnvironment environment)
            throws ComLoadException {
        ComUtils.log(TAG, "uninstall " + environment.getDescriptor());
        try {
            // The dex optimisation directory lives in the cache directory, outside the root, so it
            // survives uninstall.
            ComUtils.deleteRecursively(environment.getRootDir());
        } catch (FileNotFoundException e) {
            ComUtils.log("uninstall 被卸载目录不存在");
        } catch (IOException e) {
            throw new ComLoadException("uninstall 组件目录无法删除", e);
        }
    }

    /**
     * 准备安装过程所需的临时文件.
     *
     * @throws ComLoadException
     */
    private static void prepareInstall(@NotNull ComEnvironment environment)
            throws ComLoadException {
        ComUtils.log(TAG, "prepareInstall " + environment.getDescriptor());
        try {
            if (environment.getRootDir().exists()) {
                ComUtils.deleteRecursively(environment.getRootDir());
            }
            Uri comUri = environment.getDescriptor().getComUri();
            // Only asset packages are copied; other URIs are read in place by the later steps.
            if (ComUtils.isAssetUri(comUri)) {
                // Host and path are joined, so host coms and path /a.apk open coms/a.apk in the
                // assets.
                InputStream in = environment.getContext().getAssets().open(comUri.getHost() + comUri.getPath());
                // The parent must be recreated because the root was just deleted.
                ComUtils.makeDirs(environment.getPackageFile().getParentFile());
                FileOutputStream out = new FileOutputStream(environment.getPackageFile());
                ComUtils.copyStream(in, out);
            }
        } catch (IOException e) {
            throw new ComLoadException("prepareWorkFile asset文件拷贝失败, "
                    + environment.getDescriptor().getComUri(), e);
        }
    }

    /**
     * 确保组件是否与客户端兼容.
     * @throws ComLoadException 安装过程磁盘异常
     * @throws ComVerifyException 此组件无法被OS、psv或其他环境加载和使用
     */
    private static void checkCompatible(@NotNull ComEnvironment environment)
            throws ComLoadException {
        ComUtils.log(TAG, "checkCompatible " + environment.getDescriptor());
        try {
            JSONObject config = new JSONObject(new String(
                    ComUtils.readEntry(environment.getPackageFile(), ComInstallKeys.CONFIG_FILE_NAME),
                    "utf-8"
            ));
            // optInt gives 0 and optString gives an empty string for absent keys, so a config
            // without them passes both checks.
            int minOS = config.optInt(ComInstallKeys.KEY_MIN_OS);
            String minPSV = config.optString(ComInstallKeys.KEY_MIN_PSV);
            // Rejected when compareVersion ranks minPsv above the framework's VERSION.
            if (!TextUtils.isEmpty(minPSV) && ComUtils.compareVersion(minPSV, ComConfig.VERSION) > 0) {
                throw new ComVerifyException("checkCompatible com unsupported, com require minPsv is "
                        + minPSV + " current psv is " + ComConfig.VERSION);
            }
            if (Build.VERSION.SDK_INT < minOS) {
                throw new ComVerifyException("checkCompatible com unsupported, com require minOS is "
                        + minOS + " current os is " + Build.VERSION.SDK_INT);
            }
        } catch (IOException e) {
            throw new ComLoadException("checkCompatible 无法解压读取config", e);
        } catch (JSONException e) {
            throw new ComLoadException("checkCompatible config文件格式错误", e);
        }
    }

    private static void releaseComApk(@NotNull ComEnvironment environment)
            throws ComLoadException {
        ComUtils.log(TAG, "releaseComApk " + environment.getDescriptor());
        try {
            // Cleared and recreated so no file from an earlier unpack remains, even when called
            // without prepareInstall.
            if (environment.getRunningDir().exists()) {
                ComUtils.deleteRecursively(environment.getRunningDir());
            }
            ComUtils.makeDirs(environment.getRunningDir());

            ComUtils.unpackApk(
                    environment.getPackageFile(),
                    environment.getRunningDir()
            );
        } catch (IOException e) {
            throw new ComLoadException("releaseComApk 解压组件包失败", e);
        }
    }

    /**
     * Entry name and JSON keys read from inside the component package, not from the app's files.
     */
    interface ComInstallKeys {
        String CONFIG_FILE_NAME = "config.txt";
        String KEY_MIN_OS = "minAndroidVersion";
        String KEY_MIN_PSV = "minPsv";
    }
}
