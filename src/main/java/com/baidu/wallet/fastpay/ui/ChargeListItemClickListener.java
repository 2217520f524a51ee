/*
 * Forwards a suggestion-row click to fragment.onListItemSelected only for positions 1 through
 * suggestionList.size() - 1. Position 0 and out-of-range positions are ignored.
 */
package com.baidu.wallet.fastpay.ui;

import android.view.View;
import android.widget.AdapterView;

class ChargeListItemClickListener implements AdapterView.OnItemClickListener {
    final ChargeFragment fragment;

    ChargeListItemClickListener(ChargeFragment chargeFragment) {
        fragment = chargeFragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int i, long l) {
        if (i > 0 && i < fragment.suggestionList.size())
            fragment.onListItemSelected(i);
    }
}
