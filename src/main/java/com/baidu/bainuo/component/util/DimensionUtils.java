package com.baidu.bainuo.component.util;

import android.content.Context;

public class DimensionUtils {

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
