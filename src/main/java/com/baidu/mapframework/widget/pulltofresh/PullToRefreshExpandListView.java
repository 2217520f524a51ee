package com.baidu.mapframework.widget.pulltofresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that refreshes when pulled.
 */
public class PullToRefreshExpandListView extends PullToRefreshBase<ExpandableListView> {

    public PullToRefreshExpandListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        ExpandableListView listView = new ExpandableListView(context);
        listView.setId(View.generateViewId());
        return listView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        return ListReadiness.atTop(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullUp() {
        return ListReadiness.atEnd(getRefreshableView());
    }
}
