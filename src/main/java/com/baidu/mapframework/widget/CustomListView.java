package com.baidu.mapframework.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A list inside the sliding panel (CustomScrollView): a downward drag at its top moves the panel
 * (see PoiLineDetailCustomListView). Tagged TAG so the page can find it.
 */
public class CustomListView extends PoiLineDetailCustomListView {
    public static final Object TAG = new Object();

    public CustomListView(Context context) {
        this(context, null);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTag(TAG);
    }
}
