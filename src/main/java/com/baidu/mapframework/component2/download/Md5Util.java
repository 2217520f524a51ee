/*
 * Computes MD5 digests as 32-character lowercase hex strings from streams or byte arrays, and
 * compares a file's digest with an expected one. Failures never throw: they yield an empty string
 * or false. A missing algorithm is reported through ComReport, and other errors are logged.
 */
package com.baidu.mapframework.component2.download;

import android.text.TextUtils;

import com.baidu.baidumaps.common.crashreport.CrashLogger;
import com.baidu.platform.comapi.util.LogUtil2;

import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * <p/>
 * Md5 工具
 */
public class Md5Util {

    private static final String TAG = Md5Util.class.getName();

    private static final int BUFFER_SIZE = 8 * 1024;

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
            'f'};

    /**
     * 对比文件Md5
     *
     * @param path 文件路径
     * @param md5  md5
     * @return 是否匹配
     */
    public static boolean isFileMatchMD5(@Nullable String path, @Nullable String md5) {
        boolean result = false;
        // An empty path or md5 returns false without reading, and an unreadable file also gives
        // false.
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(md5)) {
            LogUtil2.debug(TAG, "isFileMatchMD5 " + path + " " + md5);
            try (FileInputStream stream = new FileInputStream(new File(path))) {
                String fileMd5 = md5(stream);
                // The comparison is case-sensitive and toHex emits lowercase, so an expected value
                // in uppercase never matches.
                result = TextUtils.equals(md5, fileMd5);
            } catch (IOException ignored) {
            }
        } else {
            LogUtil2.error(TAG, "isFileMatchMD5 path or md5 is null " + path + " " + md5);
        }
        return result;
    }

    /**
     * 计算流Md5值
     *
     * @param stream 流，使用完成后调用方负责关闭流
     * @return md5值
     */
    public static String md5(@Nullable InputStream stream) {
        String digest = "";
        if (stream != null) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                byte[] buffer = new byte[BUFFER_SIZE];
                int len;
                // Reads in 8 KB chunks until the end of the stream; the stream is left open for
                // the caller.
                while ((len = stream.read(buffer)) > 0) {
                    messageDigest.update(buffer, 0, len);
                }
                byte[] digestBytes = messageDigest.digest();
                digest = toHex(digestBytes);
            } catch (NoSuchAlgorithmException e) {
                ComReport.reportExpPoint("md5", "NoSuchAlgorithmException");
            } catch (Throwable e) {
                CrashLogger.logException(e);
            }
        }
        return digest;
    }

    public static String toHex(byte[] digestBytes) {
        StringBuilder sb = new StringBuilder(digestBytes.length * 2);
        for (int i = 0; i < digestBytes.length; i++) {
            // Masking after int promotion avoids sign extension; for example, byte 0xA7 (-89)
            // gives index 10 and then 7, producing "a7".
            sb.append(HEX_DIGITS[(digestBytes[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[digestBytes[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * 计算bytes的Md5值
     *
     * @param buffer bytes
     * @return md5值
     */
    public static String md5(byte[] buffer) {
        // buffer must be non-null, since its length is read before the try.
        LogUtil2.debug(TAG, "md5 " + buffer.length);
        String result = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // Hashes the whole array in one call, unlike the chunked loop of the stream variant.
            byte[] digestBytes = messageDigest.digest(buffer);
            result = toHex(digestBytes);
        } catch (NoSuchAlgorithmException e) {
            ComReport.reportExpPoint("md5", "NoSuchAlgorithmException");
        } catch (Throwable e) {
            CrashLogger.logException(e);
        }
        return result;
    }
}
