package com.baidu.mapframework.widget.pulltofresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A loading strip built from a layout: its first TextView is the label and its first ProgressBar
 * the wheel. With no layout the default content is used.
 */
public class HeaderLoadingLayout extends LoadingLayout {

    public HeaderLoadingLayout(Context context, StateModeInfo.Mode mode, TypedArray attrs, int layoutRes) {
        super(context, mode);
        if (layoutRes != 0) {
            View content = LayoutInflater.from(context).inflate(layoutRes, this, false);
            addView(content);
            labelView = findFirst(content, TextView.class);
            progressBar = findFirst(content, ProgressBar.class);
            reset();
        } else {
            buildDefaultContent();
        }
    }

    static <V extends View> V findFirst(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = findFirst(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
