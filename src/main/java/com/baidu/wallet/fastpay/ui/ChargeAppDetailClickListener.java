/*
 * Dismisses a dialog on the fragment's host when clicked, then passes this app's package name,
 * read from the ApplicationInfo for the fragment's activity, to
 * PhoneUtils.showInstalledAppOrDetails.
 */
package com.baidu.wallet.fastpay.ui;

import android.content.pm.ApplicationInfo;
import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.PhoneUtils;

class ChargeAppDetailClickListener implements View.OnClickListener {
    final ChargeFragment fragment;

    ChargeAppDetailClickListener(ChargeFragment chargeFragment) {
        fragment = chargeFragment;
    }

    @Override
    public void onClick(View v) {
        GlobalUtils.safeDismissDialog(fragment.mAct, 17);
        try {
            ApplicationInfo appInfo = PhoneUtils.getApplicationInfo(fragment.getActivity());
            // The empty name is used when no ApplicationInfo is returned. Any Throwable from
            // either call is discarded, so the click then just ends.
            String s = "";
            if (appInfo != null)
                s = appInfo.packageName;
            PhoneUtils.showInstalledAppOrDetails(fragment.getActivity(), s);
        } catch (Throwable throwable) {
        }
    }
}
