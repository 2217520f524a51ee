/*
 * Handles the charge screen's back button: it logs a statistics event chosen by whether the
 * fragment is in mobile-recharge or data-stream mode, hides the soft keyboard, then finishes the
 * fragment.
 */
package com.baidu.wallet.fastpay.ui;

import android.view.View;

import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.stastics.StatServiceEvent;
import com.baidu.wallet.core.utils.GlobalUtils;

class ChargeBackClickListener implements View.OnClickListener {
    final ChargeFragment fragment;

    ChargeBackClickListener(ChargeFragment chargeFragment) {
        fragment = chargeFragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.isMobileCharge)
            PayStatisticsUtil.onEvent(fragment.getActivity(), StatServiceEvent.EVENT_MOBILE_RECHARGE_BACK_BTNCLICK, "", "");
        else
            PayStatisticsUtil.onEvent(fragment.getActivity(), StatServiceEvent.EVENT_DATASTREAM_BACKBTNCLICK, "", "");
        // The keyboard is hidden before finish(), while the host activity is still reached through
        // mAct.
        GlobalUtils.hideKeyboard(fragment.mAct.getActivity());
        fragment.finish();
    }
}
