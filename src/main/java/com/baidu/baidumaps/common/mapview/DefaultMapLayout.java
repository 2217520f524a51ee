package com.baidu.baidumaps.common.mapview;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.mapframework.common.mapview.SimpleMapLayout;

/**
 * The map layout used by the home map and most pages: the simple layout's zoom, road-condition,
 * location and layer buttons.
 */
public class DefaultMapLayout extends SimpleMapLayout {

    public DefaultMapLayout(Context context) {
        super(context);
    }

    public DefaultMapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultMapLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
