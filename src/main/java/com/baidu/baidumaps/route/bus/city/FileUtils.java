/*
 * Reads a named file from the app's private storage and returns its text as one string. The method
 * is synchronized on the class, so only one read runs at a time. If opening or reading fails, the
 * file name is logged and an empty string is returned.
 */
package com.baidu.baidumaps.route.bus.city;

import android.content.Context;

import com.baidu.platform.comapi.util.LogUtil2;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class FileUtils {

    /**
     * Throwing here stops the class from being created, even through reflection.
     */
    private FileUtils() {
        throw new IllegalAccessError("Utility class");
    }

    public synchronized static String readFile(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        String str = null;
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            fileInputStream = context.openFileInput(fileName);
            inputStreamReader = new InputStreamReader(fileInputStream);
            reader = new BufferedReader(inputStreamReader);
            // readLine drops line terminators and nothing is added back, so a file holding "a\nb"
            // yields "ab".
            while ((str = reader.readLine()) != null) {
                stringBuilder.append(str);
            }
        } catch (Exception e) {
            // Clearing the builder makes a failed read return "" rather than the lines read before
            // the error.
            stringBuilder.delete(0, stringBuilder.length());
            LogUtil2.e("读文件异常: " + fileName);
        } finally {
            // Each stream is closed on its own null check, so a failure partway through
            // construction still closes what was opened.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                LogUtil2.e("读文件异常: " + fileName);
            }
        }
        return stringBuilder.toString();
    }
}
