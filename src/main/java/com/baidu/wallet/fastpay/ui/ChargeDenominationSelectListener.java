/*
 * Selects a data-stream denomination. It clears the input's focus and cursor, logs a statistics
 * event and hides the keyboard. A click on a new index then moves the selected state in
 * dataStreamDenominationContainer, empties the data-plan list and hides its label, stores the
 * index, and has updateDataPlanView rebuild the plans. The whole handler is skipped while mAct is
 * null.
 */
package com.baidu.wallet.fastpay.ui;

import android.view.View;

import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.stastics.StatServiceEvent;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

class ChargeDenominationSelectListener implements View.OnClickListener {
    final ChargeFragment fragment;

    final String denomination;

    ChargeDenominationSelectListener(ChargeFragment chargeFragment ,String denomination) {
        this.fragment = chargeFragment;
        this.denomination = denomination;
    }

    @Override
    public void onClick(View v) {
        if (fragment.mAct != null) {
            fragment.mobileEdit.clearFocus();
            fragment.mobileEdit.setCursorVisible(false);
            PayStatisticsUtil.onEvent(fragment.getActivity(), StatServiceEvent.EVENT_DATASTREAM_CHOOSDENOMINATION_CLICK, "",
                    denomination);
            final int index = (Integer) v.getTag();
            GlobalUtils.hideKeyboard(fragment.mAct.getActivity());
            // The contacts icon is restored even when the same denomination is clicked again.
            if (fragment.clearIconShown) {
                fragment.clearIconShown = false;
                fragment.contactsIcon.setImageResource(ResUtils.drawable(fragment.mAct,
                        "wallet_fp_contacts_selector"));
            }
            if (index != fragment.selectedDataStreamDenomination) {
                // The stored index is checked against the child count, since the container may now
                // hold fewer children than when the index was saved.
                if ((fragment.selectedDataStreamDenomination != -1)
                        && (fragment.selectedDataStreamDenomination < fragment.dataStreamDenominationContainer
                                .getChildCount())) {
                    fragment.dataStreamDenominationContainer.getChildAt(fragment.selectedDataStreamDenomination)
                            .setSelected(false);
                }
                // The plans are removed and the label hidden before the index is stored and
                // updateDataPlanView runs. The rebuild therefore starts from an empty container
                // for the new denomination.
                fragment.dataPlanContainer.removeAllViews();
                fragment.dataPlanLabel.setVisibility(View.GONE);
                v.setSelected(true);
                fragment.selectedDataStreamDenomination = index;
                fragment.updateDataPlanView();
            }
        }
    }
}
