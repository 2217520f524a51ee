package com.baidu.navisdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The navigation pages' title bar: a back button on the left and the title in the middle.
 */
public class BNCommonTitleBar extends RelativeLayout {
    private final TextView mLeftView;
    private final TextView mMiddleView;

    public BNCommonTitleBar(Context context) {
        this(context, null);
    }

    public BNCommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLeftView = new TextView(context);
        mLeftView.setText("<");
        mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        left.addRule(ALIGN_PARENT_LEFT);
        mLeftView.setGravity(Gravity.CENTER_VERTICAL);
        addView(mLeftView, left);
        mMiddleView = new TextView(context);
        mMiddleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LayoutParams middle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        middle.addRule(CENTER_IN_PARENT);
        addView(mMiddleView, middle);
    }

    public void setMiddleText(String text) {
        mMiddleView.setText(text);
    }

    public void setLeftOnClickedListener(View.OnClickListener listener) {
        mLeftView.setOnClickListener(listener);
    }
}
