/*
 * Handles a click on one data-plan view in dataPlanContainer: it logs a statistics event with this
 * plan's string, enables submit, and moves the checked mark from the previous plan to the clicked
 * one. The view's Integer tag is its index, and fragment.selectedDataPlan holds the current index,
 * with -1 meaning none yet.
 */
package com.baidu.wallet.fastpay.ui;

import android.view.View;

import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.stastics.StatServiceEvent;
import com.baidu.wallet.fastpay.ui.widget.FastPayTrafficInfoView;

class ChargeDataPlanClickListener implements View.OnClickListener {
    final ChargeFragment fragment;

    final String dataPlan;

    ChargeDataPlanClickListener(ChargeFragment chargeFragment, String s) {
        fragment = chargeFragment;
        dataPlan = s;
    }

    @Override
    public void onClick(View v) {
        // The whole handler is skipped while mAct is null.
        if (fragment.mAct != null) {
            fragment.mobileEdit.clearFocus();
            fragment.mobileEdit.setCursorVisible(false);
            PayStatisticsUtil.onEvent(fragment.getActivity(), StatServiceEvent.EVENT_DATASTREAM_CHOOSDATAPLAN_CLICK,
                    "", dataPlan);
            fragment.submitButton.setEnabled(true);
            int i = ((Integer) v.getTag()).intValue();
            if (i != fragment.selectedDataPlan) {
                // The old index is checked against the child count because the container can be
                // rebuilt with fewer children, as ChargeDenominationSelectListener does, after the
                // index was stored.
                if (fragment.selectedDataPlan != -1
                        && fragment.selectedDataPlan < fragment.dataPlanContainer.getChildCount())
                    ((FastPayTrafficInfoView) fragment.dataPlanContainer.getChildAt(fragment.selectedDataPlan))
                            .setCheckedVisiable(false);
                ((FastPayTrafficInfoView) v).setCheckedVisiable(true);
                fragment.selectedDataPlan = i;
            }
        }
    }
}
