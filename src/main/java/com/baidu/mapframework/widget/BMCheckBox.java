package com.baidu.mapframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The app's check box.
 */
public class BMCheckBox extends CheckBox {
    public BMCheckBox(Context context) {
        super(context);
    }

    public BMCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BMCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
