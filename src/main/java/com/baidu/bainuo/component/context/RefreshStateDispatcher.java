/*
 * Tells each lifecycle listener of the owning CompWebFragment that a refresh started, passing the
 * REFRESHING ordinal. The list is walked under the owner's read lock, which the finally block
 * releases even if a listener throws.
 */
package com.baidu.bainuo.component.context;

import com.baidu.bainuo.component.pulltorefresh.PullToRefreshView;

/**
 * 状态分发器(下拉刷新)
 */
final class RefreshStateDispatcher implements PullToRefreshView.OnRefreshListener {
    final CompWebFragment owner;

    RefreshStateDispatcher(CompWebFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onRefresh() {
        owner.readLock.lock();
        try {
            for (LifecycleCallbacks cb : owner.lifecycleListeners) {
                cb.onStatusChanged(PullToRefreshView.State.REFRESHING.ordinal());
            }
        } finally {
            owner.readLock.unlock();
        }
    }

}
