// Stand-in for the native platform layer's (VI) context holder; answers the application context.
package com.baidu.vi;

import android.content.Context;

import com.baidu.platform.comapi.AppContextHolder;

public class VIContext {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext != null ? sContext : AppContextHolder.getContext();
    }
}
