/*
 * Reads and writes the comment-industry configuration text, stored as CommentIndustryConfig.dat
 * both in the app assets and in the output directory given by SysOSAPIv2. readAssetConfig loads
 * the bundled copy and readOutputConfig loads the downloaded copy. saveConfig replaces the
 * downloaded copy by writing a temporary file, deleting the old file and renaming the temporary
 * one into place. Both output-directory methods lock on the class, so a read and a save never
 * interleave. Failures are logged and reported as null or false rather than thrown.
 */
package com.baidu.baidumaps.poi.model;

import android.content.Context;

import com.baidu.mapframework.common.util.FileUtils;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class IndustryConfigCache {
    private static final String CONFIG_FILE_NAME = "CommentIndustryConfig.dat";
    private static final String TAG = "CommentIndustryCache";
    private static final String TMP_FILE_NAME = "CommentIndustryConfigTmp.dat";
    private static final int BUFFER_SIZE = 1024;

    private IndustryConfigCache() {
    }

    /**
     * Reads the whole asset in 1024-byte chunks and decodes it with the platform default charset.
     * Returns null if the asset cannot be opened or read, and hands both streams to
     * FileUtils.close either way.
     */
    public static String readAssetConfig(Context context) {
        ByteArrayOutputStream output = null;
        InputStream input = null;
        try {
            input = context.getAssets().open(CONFIG_FILE_NAME);
            if (input != null) {
                output = new ByteArrayOutputStream();
                byte[] buffer = new byte[BUFFER_SIZE];
                while (true) {
                    int len = input.read(buffer);
                    if (len <= 0) {
                        break;
                    }
                    output.write(buffer, 0, len);
                }
                String str = new String(output.toByteArray());
                return str;
            }
            return null;
        } catch (Exception e) {
            LogUtil2.log(TAG, e.getMessage());
        } finally {
            FileUtils.close(input);
            FileUtils.close(output);
        }
        return null;
    }

    /**
     * Returns the saved text with line breaks removed (see readFile), or null when no file exists.
     * The one variable holds the path first and then the content.
     */
    public static synchronized String readOutputConfig() {
        String strFilePath;
        synchronized (IndustryConfigCache.class) {
            strFilePath = SysOSAPIv2.getInstance().getOutputDirPath() + "/" + CONFIG_FILE_NAME;
            File file = new File(strFilePath);
            if (file.exists()) {
                strFilePath = readFile(file);
            } else {
                strFilePath = null;
            }
        }
        return strFilePath;
    }

    /**
     * Returns true only when the temporary file was written and then renamed onto the config path.
     * A failed write leaves the old config untouched. A failed rename after the delete leaves no
     * config file and keeps the temporary one.
     */
    public static synchronized boolean saveConfig(String strFile) {
        synchronized (IndustryConfigCache.class) {
            String strFilePath = SysOSAPIv2.getInstance().getOutputDirPath() + "/" + CONFIG_FILE_NAME;
            String strFileTmpPath = SysOSAPIv2.getInstance().getOutputDirPath() + "/" + TMP_FILE_NAME;
            // Write to a temporary file first, then replace the config file
            if (writeFile(strFileTmpPath, strFile)) {
                // File.renameTo may refuse to overwrite an existing target, so the old file is
                // deleted first. A false result from the delete just means there was no old file.
                deleteFile(strFilePath);
                if (renameFile(strFileTmpPath, strFilePath)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static boolean renameFile(String strSrcFile, String strDestFile) {
        File srcFile = new File(strSrcFile);
        File destFile = new File(strDestFile);
        return srcFile.renameTo(destFile);
    }

    public static boolean deleteFile(String strFile) {
        File file = new File(strFile);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Overwrites any file at the path, using the platform default charset. A null content throws
     * inside the try and comes back as false.
     */
    private static boolean writeFile(String strFile, String strContent) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(strFile);
            fos.write(strContent.getBytes());
            fos.close();
            return true;
        } catch (Exception e) {
            LogUtil2.log(TAG, e.getMessage());
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    LogUtil2.log(TAG, e1.getMessage());
                }
            }
            return false;
        }
    }

    /**
     * Joins lines with no separator, so "a\nb" comes back as "ab". After an I/O error it returns
     * what was read so far, which may be an empty string.
     */
    private static String readFile(File file) {
        StringBuilder fileStr = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            while (true) {
                String tempString = reader.readLine();
                if (tempString == null) {
                    break;
                }
                fileStr.append(tempString);
            }
            reader.close();
            try {
                reader.close();
            } catch (IOException e) {
                LogUtil2.log(TAG, e.getMessage());
            }
        } catch (Exception e2) {
            LogUtil2.log(TAG, e2.getMessage());
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e3) {
                    LogUtil2.log(TAG, e3.getMessage());
                }
            }
        } catch (Throwable th) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e4) {
                    LogUtil2.log(TAG, e4.getMessage());
                }
            }
            throw th;
        }
        return fileStr.toString();
    }
}
