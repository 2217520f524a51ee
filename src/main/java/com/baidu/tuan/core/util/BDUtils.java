package com.baidu.tuan.core.util;

import android.content.Context;

public class BDUtils {

    public static int dip2px(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
