/*
 * Click handler that starts the user password-setting flow through PasswordController, with the
 * activity passed as the second argument.
 */
package com.baidu.wallet.balance;

import android.view.View;

import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.core.utils.GlobalUtils;

class WalletBalancePasswordClickListener implements View.OnClickListener {
    final WalletBalanceActivity activity;

    WalletBalancePasswordClickListener(WalletBalanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PasswordController.getPassWordInstance().setPasswdByUser(this.activity.mAct, this.activity);
        // The dialog with id 3 is dismissed only after the password flow has been started.
        GlobalUtils.safeDismissDialog(this.activity.mAct, 3);
    }
}
