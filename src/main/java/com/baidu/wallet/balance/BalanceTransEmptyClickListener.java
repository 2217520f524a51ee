/*
 * Handles the empty-view button on the transaction-record screen by asking BalanceTransActivity to
 * reload its records.
 */
package com.baidu.wallet.balance;

import com.baidu.wallet.base.widget.WalletBaseEmptyView;

class BalanceTransEmptyClickListener implements WalletBaseEmptyView.EmptyBtnClickListener {
    final BalanceTransActivity activity;

    BalanceTransEmptyClickListener(BalanceTransActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBtnClick() {
        // Passes true, while the pull-to-refresh paths pass false.
        BalanceTransActivity.reload(this.activity, true);
    }
}
