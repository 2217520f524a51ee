package com.baidu.baiduwalknavi.routebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The node list of the route-book detail page.
 */
public class RBCustomListView extends ListView {
    public RBCustomListView(Context context) {
        super(context);
    }

    public RBCustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
