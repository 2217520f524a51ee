// Stand-in for the outside wallet SDK's data plan item: the plan text and a check mark.
package com.baidu.wallet.fastpay.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FastPayTrafficInfoView extends LinearLayout {
    private final TextView textView;
    private final TextView checkView;

    public FastPayTrafficInfoView(Context context) {
        super(context);
        textView = new TextView(context);
        checkView = new TextView(context);
        checkView.setText("\u2713");
        checkView.setVisibility(View.GONE);
        addView(textView);
        addView(checkView);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setCheckedVisiable(boolean visible) {
        checkView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
