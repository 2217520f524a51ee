// Stand-in for the log helper of the outside app update SDK: writes to the Android log.
package com.meizu.update.util;

import android.util.Log;

public class Logger2 {
    public static void log(String msg) {
        Log.d("MzUpdate", msg);
    }
}
