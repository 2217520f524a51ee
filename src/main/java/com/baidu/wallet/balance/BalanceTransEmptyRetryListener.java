/*
 * Handles the empty-view retry button on the transaction-record screen by asking
 * BalanceTransActivity to reload its records.
 */
package com.baidu.wallet.balance;

import com.baidu.wallet.base.widget.WalletBaseEmptyView;

class BalanceTransEmptyRetryListener implements WalletBaseEmptyView.EmptyBtnClickListener {
    final BalanceTransActivity activity;

    BalanceTransEmptyRetryListener(BalanceTransActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBtnClick() {
        // Passes true, like the empty-view click handler.
        BalanceTransActivity.reload(this.activity, true);
    }
}
