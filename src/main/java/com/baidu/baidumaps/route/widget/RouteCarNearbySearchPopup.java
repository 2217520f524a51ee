package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The label drawn over a place found along a route: its name, a left button (add or remove as a
 * through point) and a right button (details). It is drawn into a bitmap for the map, so the
 * buttons' areas are handed out as click rectangles ("l", "r" from the left; "t", "b" from the
 * bottom edge).
 */
public class RouteCarNearbySearchPopup extends LinearLayout {
    private TextView nameView;
    private TextView leftButton;
    private TextView rightButton;

    public RouteCarNearbySearchPopup(Context context) {
        super(context);
        init(context);
    }

    public RouteCarNearbySearchPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        nameView = new TextView(context);
        nameView.setSingleLine(true);
        nameView.setMaxEms(8);
        leftButton = new TextView(context);
        leftButton.setGravity(Gravity.CENTER);
        leftButton.setPadding(pad, 0, pad, 0);
        rightButton = new TextView(context);
        rightButton.setGravity(Gravity.CENTER);
        rightButton.setPadding(pad, 0, 0, 0);
        rightButton.setText("详情");
        addView(nameView);
        addView(leftButton);
        addView(rightButton);
    }

    public void setPoiName(String name) {
        nameView.setText(name == null ? "" : name);
    }

    public void setLeftBtnText(String text, int color) {
        leftButton.setText(text);
        leftButton.setTextColor(color);
    }

    public void setLeftBtnDrawable(int resId) {
        leftButton.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    /** Click area of the left button, after layout. */
    public Bundle getLeftContentSizeBundle() {
        return rectOf(leftButton);
    }

    /** Click area of the name and right button, after layout. */
    public Bundle getRightContentSizeBundle() {
        Bundle rect = rectOf(rightButton);
        rect.putInt("l", Math.min(nameView.getLeft(), rightButton.getLeft()));
        return rect;
    }

    private Bundle rectOf(View view) {
        int height = getMeasuredHeight();
        Bundle bundle = new Bundle();
        bundle.putInt("l", view.getLeft());
        bundle.putInt("r", view.getRight());
        bundle.putInt("t", height - view.getTop());
        bundle.putInt("b", height - view.getBottom());
        return bundle;
    }
}
