// Stand-in for the thread helper of the outside image-recognition SDK: asks the main looper.
package com.baidu.idl.util;

import android.os.Looper;

public class ThreadUtils {
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
