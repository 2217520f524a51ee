package com.baidu.wnplatform.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.baidu.platform.comapi.AppContextHolder;

/**
 * Screen sizes and the layout measures of the walk-navigation AR view.
 */
public class ScreenUtils {
    /** Size of the AR operation bubble, in dp. */
    public static int arOperatePopWidth = 120;
    public static int arOperatePopHeight = 90;

    /** Height of the guidance panel on top of the AR view, in dp. */
    private static final int AR_TOP_PANEL_DP = 100;
    /** Height of the voice bar under the guidance panel, in dp. */
    private static final int AR_VOICE_BAR_DP = 40;
    /** Upward shift of the operation bubble over its anchor, in dp. */
    private static final int AR_OPERATE_POP_ADJUST_DP = -30;

    private static DisplayMetrics metrics(Context context) {
        Context c = context != null ? context : AppContextHolder.getContext();
        if (c == null) {
            return null;
        }
        return c.getResources().getDisplayMetrics();
    }

    public static int dip2px(Context context, float dp) {
        DisplayMetrics dm = metrics(context);
        float density = dm == null ? 1f : dm.density;
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = metrics(context);
        return dm == null ? 0 : dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = metrics(context);
        return dm == null ? 0 : dm.heightPixels;
    }

    /** Widest x (px) an AR bubble may take. */
    public static int getARMaxWidth() {
        return getScreenWidth(null);
    }

    /** The top of the free AR area (px), under the guidance panel. */
    public static int getRemainLayoutHeight() {
        return dip2px(null, AR_TOP_PANEL_DP);
    }

    public static int getARVoiceHeight() {
        return dip2px(null, AR_VOICE_BAR_DP);
    }

    public static int getARAdjustOperatePopHeight() {
        return dip2px(null, AR_OPERATE_POP_ADJUST_DP);
    }

    /** Converts an AR engine x (dp) to a screen x (px). */
    public static float getArEndPopRightX(float x, Context context) {
        return dip2px(context, x);
    }

    /** Converts an AR engine y (dp) to a screen y (px). */
    public static float getArEndPopRightY(float y, Context context) {
        return dip2px(context, y);
    }
}
