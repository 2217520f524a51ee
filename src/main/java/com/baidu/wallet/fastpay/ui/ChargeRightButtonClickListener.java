/*
 * Handles the right title button. It ignores fast repeat clicks and logs a statistics event for
 * the current mode. It then either starts login or, when the user is logged in, opens wallet
 * service id 16 with a JSON parameter. Login goes through ChargeLoginClickListener, which clicks
 * the same view again on success, so this method reruns with the user logged in.
 */
package com.baidu.wallet.fastpay.ui;

import android.view.View;

import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.stastics.StatServiceEvent;
import com.baidu.wallet.core.utils.CheckUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ChargeRightButtonClickListener implements View.OnClickListener {
    final ChargeFragment fragment;

    ChargeRightButtonClickListener(ChargeFragment chargeFragment) {
        fragment = chargeFragment;
    }

    @Override
    public void onClick(View v) {
        // Returning before the event keeps a double tap from logging twice or starting two logins.
        if (CheckUtils.isFastDoubleClick()) {
            return;
        }
        if (fragment.isMobileCharge)
            PayStatisticsUtil.onEvent(fragment.getActivity(), StatServiceEvent.EVENT_MOBILE_RIGHT_BTNCLICK, "", "");
        else
            PayStatisticsUtil.onEvent(fragment.getActivity(), StatServiceEvent.EVENT_DATASTREAM_RIGHTBTN_CLICK, "", "");
        if (!BaiduWallet.getInstance().isLogin())
            BaiduWallet.getInstance().login(new ChargeLoginClickListener(this, v));
        else {
            // The parameter sent is {"transrecord_type":"1,2"}. With a literal key and string
            // value put does not throw here, so the catch only prints.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("transrecord_type", "1,2");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BaiduWallet.getInstance().accessWalletService(fragment.mAct, 16L,
                    jsonObject.toString());
        }
    }
}
