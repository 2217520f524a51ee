/*
 * Toggles a tapped transaction row between one-line and full-text display, keeping the expanded
 * rows by position in the activity's shared expandedPositions collection so each tap flips the
 * state of that row.
 */
package com.baidu.wallet.balance;

import android.view.View;
import android.widget.AdapterView;

class BalanceTransItemClickListener implements AdapterView.OnItemClickListener {
    final BalanceTransActivity activity;

    BalanceTransItemClickListener(BalanceTransActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Assumes every row view carries a TransViewHolder as its tag; any other tag makes this
        // cast throw.
        BalanceTransActivity.TransViewHolder holder = (BalanceTransActivity.TransViewHolder)view.getTag();
        if(this.activity.expandedPositions.contains(Integer.valueOf(position))) {
            // An expanded row is collapsed back to one line and forgotten.
            holder.contentText.setSingleLine();
            this.activity.expandedPositions.remove(Integer.valueOf(position));
        } else {
            holder.contentText.setSingleLine(false);
            this.activity.expandedPositions.add(Integer.valueOf(position));
        }

    }
}
