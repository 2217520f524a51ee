// Stand-in for the car-link SDK's context holder: it hands on the program's application context.
package com.baidu.preset.mecp;

import android.content.Context;

public final class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return com.baidu.platform.comapi.AppContextHolder.getContext();
    }
}
