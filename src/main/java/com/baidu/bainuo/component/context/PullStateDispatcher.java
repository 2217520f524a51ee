/*
 * Forwards pull-to-refresh state changes to the owning CompWebFragment's lifecycle listeners as
 * the state's ordinal. Only PULL_DOWN and READY are passed on; the list is walked under the
 * owner's read lock, which the finally block releases even if a listener throws.
 */
package com.baidu.bainuo.component.context;

import com.baidu.bainuo.component.pulltorefresh.PullToRefreshView;

/**
 * 状态分发器
 * 处理下拉
 */
final class PullStateDispatcher implements PullToRefreshView.OnStateChangeListener {
    final CompWebFragment owner;

    PullStateDispatcher(CompWebFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onStateChanged(PullToRefreshView.State state) {
        if (state == PullToRefreshView.State.PULL_DOWN || state == PullToRefreshView.State.READY) {
            owner.readLock.lock();
            try {
                for (LifecycleCallbacks cb : owner.lifecycleListeners) {
                    cb.onStatusChanged(state.ordinal());
                }
            } finally {
                owner.readLock.unlock();
            }
        }
    }
}
