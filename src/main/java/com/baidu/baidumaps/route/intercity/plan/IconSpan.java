package com.baidu.baidumaps.route.intercity.plan;

import android.text.style.ImageSpan;

import com.baidu.platform.comapi.AppContextHolder;

/**
 * Draws a drawable resource in place of the matched text (for example a transport icon in a plan
 * title), aligned with the text's baseline.
 */
public class IconSpan extends ImageSpan {

    public IconSpan(int drawableRes) {
        super(AppContextHolder.getAppContext(), drawableRes, ImageSpan.ALIGN_BASELINE);
    }
}
