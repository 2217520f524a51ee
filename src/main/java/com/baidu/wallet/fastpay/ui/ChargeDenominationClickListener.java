/*
 * Selects a mobile-recharge denomination. Every click logs a statistics event with its
 * denomination string. A click on a new index also hides the keyboard, restores the contacts icon,
 * moves the selected state from the old child of mobileDenominationContainer to the clicked view,
 * and enables submit. The view's Integer tag is its child index.
 */
package com.baidu.wallet.fastpay.ui;

import android.view.View;

import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.stastics.StatServiceEvent;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

class ChargeDenominationClickListener implements View.OnClickListener {
    final ChargeFragment fragment;

    final String denomination;

    ChargeDenominationClickListener(ChargeFragment chargeFragment, String s) {
        fragment = chargeFragment;
        denomination = s;
    }

    @Override
    public void onClick(View v) {
        PayStatisticsUtil.onEvent(fragment.getActivity(), StatServiceEvent.EVENT_MOBILE_CHOOSE_DENOMINATION_CLICK, "",
                denomination);
        int i = ((Integer) v.getTag()).intValue();
        // Clicking the already selected denomination again does nothing beyond the statistics
        // event.
        if (i != fragment.selectedMobileDenomination) {
            fragment.mobileEdit.setCursorVisible(false);
            GlobalUtils.hideKeyboard(fragment.mAct.getActivity());
            // clearIconShown tracks whether contactsIcon shows the close image. The flag is reset
            // together with the swap back to the contacts selector, so flag and icon agree.
            if (fragment.clearIconShown) {
                fragment.clearIconShown = false;
                fragment.contactsIcon.setImageResource(ResUtils.drawable(fragment.mAct, "wallet_fp_contacts_selector"));
            }
            if (fragment.selectedMobileDenomination != -1)
                fragment.mobileDenominationContainer.getChildAt(fragment.selectedMobileDenomination).setSelected(false);
            fragment.selectedMobileDenomination = i;
            v.setSelected(true);
            fragment.submitButton.setEnabled(true);
        }
    }
}
