package com.baidu.mapframework.widget.pulltofresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list of the place result page.
 */
public class PullToRefreshCustomListView extends PullToRefreshListView {

    public PullToRefreshCustomListView(Context context) {
        super(context);
    }

    public PullToRefreshCustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
