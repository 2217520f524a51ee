// Stand-in for the outside wallet SDK's title bar: a title and a left (back) zone.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BdActionBar extends LinearLayout {
    private final View leftZone;
    private final TextView titleView;

    public BdActionBar(Context context) {
        this(context, null);
    }

    public BdActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftZone = new View(context);
        titleView = new TextView(context);
        addView(leftZone);
        addView(titleView);
    }

    /** A string resource id; 0 leaves the title empty. */
    public void setTitle(int resId) {
        titleView.setText(resId == 0 ? "" : getContext().getString(resId));
    }

    public void hideLeftZone() {
        leftZone.setVisibility(View.GONE);
    }
}
