package com.baidu.platform.comapi;

import android.content.Context;

/** Short accessor of the application context (the same as AppContextHolder.getContext()). */
public class c_2 {
    public static Context f() {
        return AppContextHolder.getContext();
    }
}
