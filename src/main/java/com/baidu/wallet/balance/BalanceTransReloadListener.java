/*
 * Empty-view button handler that calls the activity's loadTransRecords(true) directly instead of
 * the static reload helper.
 */
package com.baidu.wallet.balance;

import com.baidu.wallet.base.widget.WalletBaseEmptyView;

class BalanceTransReloadListener implements WalletBaseEmptyView.EmptyBtnClickListener {
    final BalanceTransActivity activity;

    BalanceTransReloadListener(BalanceTransActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBtnClick() {
        this.activity.loadTransRecords(true);
    }
}
