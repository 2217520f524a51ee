/*
 * Runnable that makes withdrawButton clickable again. It touches only clickability, not the
 * enabled state that the amount watcher controls.
 */
package com.baidu.wallet.balance;

class WithdrawEnableClickRunnable implements Runnable {
    final WithdrawBalanceToBankActivity activity;

    WithdrawEnableClickRunnable(WithdrawBalanceToBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.withdrawButton.setClickable(true);
    }
}
