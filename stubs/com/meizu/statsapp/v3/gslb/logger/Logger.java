// Stand-in for the log helper of the outside server-load-balancing (GSLB) library.
package com.meizu.statsapp.v3.gslb.logger;

import android.util.Log;

public class Logger {
    public static void d(String msg) {
        Log.d("Gslb", msg);
    }
}
