/*
 * Records and checks a hash of a component's configuration directory, kept as text in a file
 * inside that directory, to detect changes after the hash was written. writeFingerprint replaces
 * any old file with the hash from NativeTool.fileMd5. checkFingerprint and verifyFingerprint
 * recompute the hash and compare it with the stored text. A missing fingerprint file, or a native
 * hashing library that cannot be linked, counts as passing. A missing directory or any other read
 * error counts as failing.
 */
package com.baidu.bainuo.component.loader;

import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.util.FileUtils;
import com.baidu.bainuo.component.util.IoUtils;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.NativeTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 组件包目录指纹，用于检测组件包完整性
 *
 */
public final class ComponentFingerprint {

    /**
     * 指纹文件保存在组件配置目录下
     */
    private static final String COMPONENT_FINGERPRINT = "dcpscompfingerprint";

    private static final String TAG = "comp_integrity";

    /**
     * 写入完整性指纹，记录内容：fileMd5(componentDir)
     */
    public static void writeFingerprint(Component model) {
        File compDir = new File(model.getConfigDir());
        File fingerPrint = new File(compDir, COMPONENT_FINGERPRINT);
        // Any old fingerprint is deleted first so that createNewFile can succeed; if createNewFile
        // still returns false, nothing is written.
        if (fingerPrint.exists()) {
            FileUtils.deleteFile(fingerPrint);
        }
        FileOutputStream fos = null;
        try {
            if (!fingerPrint.createNewFile()) {
                return;
            }
            String fingerMd5 = NativeTool.fileMd5(compDir.getAbsolutePath());
            Log.d(TAG, "generateFingerprint:" + fingerMd5);
            fos = new FileOutputStream(fingerPrint);
            fos.write(fingerMd5.getBytes());
            fos.flush();
            fos.close();
        } catch (Throwable throwable) {
            // On any failure the partial file is removed, which verifyFingerprint later treats as
            // passing.
            if (fingerPrint.exists()) {
                fingerPrint.delete();
            }
        } finally {
            IoUtils.closeQuietly(fos);
        }
    }

    /**
     * 校验组件目录的完整性指纹
     */
    public static boolean checkFingerprint(Component model) {
        File compDir = new File(model.getConfigDir());
        // Fails without hashing when the directory is missing or the component's config has not
        // been loaded.
        if (compDir.exists() && model.isConfigLoaded()) {
            return verifyFingerprint(compDir);
        } else {
            return false;
        }
    }

    public static boolean verifyFingerprint(File compDir) {
        boolean result = false;
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        File fingerPrint = new File(compDir, COMPONENT_FINGERPRINT);
        if (!compDir.exists()) {
            return false;
        }
        // 没有指纹文件时视为通过
        if (!fingerPrint.exists() || !fingerPrint.isFile()) {
            return true;
        }
        try {
            fis = new FileInputStream(fingerPrint);
            byte[] buffer = new byte[1024];
            baos = new ByteArrayOutputStream();
            int n;
            while ((n = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, n);
            }
            // Bytes are decoded with the platform default charset, the same one getBytes used when
            // writing.
            String fingerMd5old = new String(baos.toByteArray());
            String fingerMd5new = NativeTool.fileMd5(compDir.getAbsolutePath());
            // 比对
            result = fingerMd5old.toString().equals(fingerMd5new);
            if (!result) {
                Log.d(TAG, "fingerprint error: old:" + fingerMd5old + " new:" + fingerMd5new);
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (UnsatisfiedLinkError ex) {
            ex.printStackTrace();
            result = true;
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fis);
            IoUtils.closeQuietly(baos);
        }
        return result;
    }


    /**
     * 指纹是否与组件目录一致（同 checkFingerprint）
     */
    public static boolean isFingerprintValid(Component model) {
        return checkFingerprint(model);
    }

    /**
     * Another name for checkFingerprint.
     */
    public static boolean verify(Component model) {
        return checkFingerprint(model);
    }

    /**
     * 重新记录指纹（同 writeFingerprint）
     */
    public static void updateFingerprint(Component model) {
        writeFingerprint(model);
    }
}
