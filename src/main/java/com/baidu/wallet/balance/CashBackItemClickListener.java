/*
 * Toggles a tapped cash-back row between one-line and full-text display, keeping the expanded rows
 * by position in the activity's shared expandedPositions collection so each tap flips the state of
 * that row.
 */
package com.baidu.wallet.balance;

import android.view.View;
import android.widget.AdapterView;

class CashBackItemClickListener implements AdapterView.OnItemClickListener {
    final CashBackAccumulateActivity activity;

    CashBackItemClickListener(CashBackAccumulateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Assumes every row view carries a CashBackViewHolder as its tag; any other tag makes this
        // cast throw.
        CashBackAccumulateActivity.CashBackViewHolder holder = (CashBackAccumulateActivity.CashBackViewHolder)view.getTag();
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
