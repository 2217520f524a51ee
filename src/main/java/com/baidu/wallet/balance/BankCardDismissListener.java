/*
 * Applies the user's choice when the bank-card picker closes, reading the chosen index back from
 * the dialog.
 */
package com.baidu.wallet.balance;

import android.content.DialogInterface;

import com.baidu.wallet.balance.datamodel.WithdrawInfoResponse;
import com.baidu.wallet.paysdk.ui.BankCardDialog;

class BankCardDismissListener implements DialogInterface.OnDismissListener {
    final WithdrawBalanceToBankActivity activity;

    BankCardDismissListener(WithdrawBalanceToBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The cast assumes this listener is only attached to a BankCardDialog.
        int chooseIndex = ((BankCardDialog)dialog).getChooseIndex();
        // The value -2 re-queries withdraw info and -1 leaves everything unchanged; any other
        // value is used as an index into fastPayCards.
        if(chooseIndex == -2) {
            this.activity.queryWithdrawInfo();
        } else if(chooseIndex != -1) {
            // The card is stored, then shown, then the UI refreshed; an index outside fastPayCards
            // would throw here.
            this.activity.selectedCard = (WithdrawInfoResponse.FastPayCardInfo)this.activity.fastPayCards.get(chooseIndex);
            WithdrawBalanceToBankActivity.showSelectedCard(this.activity, this.activity.selectedCard);
            this.activity.refreshUI();
        }

    }
}
