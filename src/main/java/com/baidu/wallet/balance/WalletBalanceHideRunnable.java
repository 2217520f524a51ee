/*
 * Runnable that makes tipView INVISIBLE, so the tip disappears but still keeps its layout space.
 */
package com.baidu.wallet.balance;

import android.view.View;

class WalletBalanceHideRunnable implements Runnable {
    final WalletBalanceActivity activity;

    WalletBalanceHideRunnable(WalletBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.tipView.setVisibility(View.INVISIBLE);
    }
}
