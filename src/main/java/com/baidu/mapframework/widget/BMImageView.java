package com.baidu.mapframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The app's image view.
 */
public class BMImageView extends ImageView {
    public BMImageView(Context context) {
        super(context);
    }

    public BMImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BMImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
