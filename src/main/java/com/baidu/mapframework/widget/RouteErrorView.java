package com.baidu.mapframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The error state of a route result: a message and a retry button.
 */
public class RouteErrorView extends LinearLayout {
    private TextView messageView;
    private Button repeatButton;

    public RouteErrorView(Context context) {
        super(context);
        init(context);
    }

    public RouteErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView);
        repeatButton = new Button(context);
        repeatButton.setText("重试");
        addView(repeatButton);
    }

    public void setText(String text) {
        messageView.setText(text);
    }

    public void setRepeatButtonListener(View.OnClickListener listener) {
        repeatButton.setOnClickListener(listener);
    }

    /**
     * Hides the retry button.
     */
    public void setmRepeatButtonGone() {
        repeatButton.setVisibility(View.GONE);
    }
}
