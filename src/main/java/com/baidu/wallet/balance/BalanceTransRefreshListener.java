/*
 * Drives paging of the transaction list from pull gestures: pulling down resets the activity's
 * currentPage to 0 and then reloads, while pulling up reloads without touching currentPage.
 */
package com.baidu.wallet.balance;

import com.baidu.wallet.base.widget.PullToRefreshBase;
import com.baidu.wallet.core.utils.LogUtil;

class BalanceTransRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final BalanceTransActivity activity;

    BalanceTransRefreshListener(BalanceTransActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting before the reload makes a pull-down request start from page 0.
        this.activity.currentPage = 0;
        LogUtil.d("onActivityCreated. onRefresh. curr page = " + this.activity.currentPage);
        // Passes false, unlike the empty-view buttons, which pass true.
        BalanceTransActivity.reload(this.activity, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // currentPage is left as it is, so a pull-up reload uses whatever page the activity
        // currently holds.
        LogUtil.d("onActivityCreated. onRefresh. curr page = " + this.activity.currentPage);
        BalanceTransActivity.reload(this.activity, false);
    }
}
