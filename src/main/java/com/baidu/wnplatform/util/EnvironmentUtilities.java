package com.baidu.wnplatform.util;

import android.os.Environment;

import java.io.File;

/**
 * Where walk navigation keeps its files.
 */
public class EnvironmentUtilities {
    public static File getExternalStorageFile() {
        return Environment.getExternalStorageDirectory();
    }
}
