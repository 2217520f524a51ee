/*
 * Handles a suggestion-row click by copying the text of its ContactHolder's nameView into the
 * mobile input, then placing the cursor at the end of that text.
 */
package com.baidu.wallet.fastpay.ui;

import android.view.View;
import android.widget.AdapterView;

class ChargeSuggestionItemClickListener implements AdapterView.OnItemClickListener {
    final ChargeFragment fragment;

    ChargeSuggestionItemClickListener(ChargeFragment chargeFragment) {
        fragment = chargeFragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int i, long l) {
        // A null view, or one whose tag is null, is ignored.
        if (view != null) {
            ChargeFragment.ContactHolder contactHolder = (ChargeFragment.ContactHolder) view.getTag();
            if (contactHolder != null) {
                // The second argument is true when suggestionLayout is not visible at the moment
                // of the click.
                fragment.setListViewState(false, fragment.suggestionLayout.getVisibility() != View.VISIBLE);
                fragment.mobileEdit.setText(contactHolder.nameView.getText().toString());
                fragment.mobileEdit.setSelection(fragment.mobileEdit.length());
            }
        }
    }
}
