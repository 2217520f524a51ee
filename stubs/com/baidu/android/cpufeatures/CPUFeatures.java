// Stand-in for the native cpu-features library; answers from the JVM and android.os.Build.
package com.baidu.android.cpufeatures;

import android.os.Build;

public class CPUFeatures {
    public static String getCpuInfo() {
        return Build.CPU_ABI;
    }

    public static int getCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
