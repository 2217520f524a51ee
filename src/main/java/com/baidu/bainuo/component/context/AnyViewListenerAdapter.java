/*
 * Implements PullToRefreshAnyView.Listener for a CompWebFragment, keeping only a reference to that
 * owner and adding no methods.
 */
package com.baidu.bainuo.component.context;

import com.baidu.bainuo.component.pulltorefresh.impl.PullToRefreshAnyView;

/**
 * PullToRefreshAnyView
 *
 */
final class AnyViewListenerAdapter implements PullToRefreshAnyView.Listener {
    final CompWebFragment owner;

    AnyViewListenerAdapter(CompWebFragment owner) {
        this.owner = owner;
    }

}
