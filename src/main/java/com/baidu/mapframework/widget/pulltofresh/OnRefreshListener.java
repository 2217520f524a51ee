package com.baidu.mapframework.widget.pulltofresh;

import android.view.View;

/**
 * Told when the user pulls a list down (at its top) or up (at its end) far enough to refresh.
 */
public interface OnRefreshListener<T extends View> {
    void onPullDownToRefresh(PullToRefreshBase<T> refreshView);

    void onPullUpToRefresh(PullToRefreshBase<T> refreshView);
}
