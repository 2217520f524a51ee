/*
 * Drives paging of the cash-back list from pull gestures: pulling down resets the activity's
 * currentPage to 0 and then reloads, while pulling up reloads without touching currentPage.
 */
package com.baidu.wallet.balance;

import com.baidu.wallet.base.widget.PullToRefreshBase;
import com.baidu.wallet.core.utils.LogUtil;

class CashBackRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final CashBackAccumulateActivity activity;

    CashBackRefreshListener(CashBackAccumulateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting before the reload makes a pull-down request start from page 0.
        this.activity.currentPage = 0;
        LogUtil.d("onActivityCreated. onRefresh. curr page = " + this.activity.currentPage);
        CashBackAccumulateActivity.reload(this.activity, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // currentPage is left as it is, so a pull-up reload uses whatever page the activity
        // currently holds.
        LogUtil.d("onActivityCreated. onRefresh. curr page = " + this.activity.currentPage);
        CashBackAccumulateActivity.reload(this.activity, false);
    }
}
