/*
 * When a dropdown row is clicked, copies the text of the row holder's nameView into the fragment's
 * mobile input. A row whose tag is not a ContactHolder is ignored, and so is empty text.
 */
package com.baidu.wallet.fastpay.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.wallet.core.utils.LogUtil;

class ChargeContactItemClickListener implements AdapterView.OnItemClickListener {
    final ChargeFragment fragment;

    ChargeContactItemClickListener(ChargeFragment chargeFragment) {
        fragment = chargeFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.d("onItemClick. position = " + position);
        if (view.getTag() instanceof ChargeFragment.ContactHolder) {
            ChargeFragment.ContactHolder holder = (ChargeFragment.ContactHolder) view.getTag();
            // The value comes from nameView, so that view carries the text to be entered as the
            // mobile.
            final String mobile = holder.nameView.getText().toString();
            if (!TextUtils.isEmpty(mobile)) {
                fragment.mobileEdit.setText(mobile);
            }
        }

    }
}
