package com.baidu.bainuo.component.pulltorefresh.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.bainuo.component.pulltorefresh.PullToRefreshView;

/**
 * 可包含任意内容的下拉刷新容器；以tag为 "comp_refreshable_view" 的子视图判断是否到顶，没有时以第一个子视图判断
 */
public class PullToRefreshAnyView extends PullToRefreshView {
    public static final String REFRESHABLE_TAG = "comp_refreshable_view";

    /**
     * 下拉区域的显示回调
     */
    public interface Listener {
    }

    private Listener displayListener;

    public PullToRefreshAnyView(Context context) {
        super(context);
    }

    public PullToRefreshAnyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayPulldownView(Listener listener) {
        displayListener = listener;
    }

    @Override
    protected boolean isReadyForPull() {
        View target = findRefreshableView(REFRESHABLE_TAG);
        if (target == null && getChildCount() > 0) {
            target = getChildAt(0);
        }
        return target == null || !target.canScrollVertically(-1);
    }
}
