// Stand-in for the car-navigation SDK's screen measures; answers from this device.
package com.baidu.navisdk.util.common;

import android.util.DisplayMetrics;

import com.baidu.platform.comapi.AppContextHolder;

public class ScreenUtil {
    private static ScreenUtil sInstance = null;

    public static synchronized ScreenUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ScreenUtil();
        }
        return sInstance;
    }

    private DisplayMetrics metrics() {
        return AppContextHolder.getContext().getResources().getDisplayMetrics();
    }

    public int getHeightPixels() {
        return metrics().heightPixels;
    }

    public int getWidthPixels() {
        return metrics().widthPixels;
    }

    public int dip2px(int dp) {
        return (int) (dp * metrics().density + 0.5f);
    }
}
