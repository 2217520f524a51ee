package com.baidu.baiduwalknavi.routereport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The sub-kind panel of the route report page, which opens and closes; listeners hear 0 when it
 * opens and 1 when it closes.
 */
public class UgcCustomLinearScrollView extends LinearLayout {
    public static final int STATUS_OPEN = 0;
    public static final int STATUS_CLOSE = 1;

    private OnStatusChangeListener mListener;
    private boolean mScrollSupport = true;
    private boolean mExpanded = true;

    public interface OnStatusChangeListener {
        void onStatusChange(int position);
    }

    public UgcCustomLinearScrollView(Context context) {
        this(context, null);
    }

    public UgcCustomLinearScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        mListener = listener;
    }

    public void setScrollSupport(boolean support) {
        mScrollSupport = support;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void expand() {
        mExpanded = true;
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
        if (mListener != null) {
            mListener.onStatusChange(STATUS_OPEN);
        }
    }

    public void collapse() {
        mExpanded = false;
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(GONE);
        }
        if (mListener != null) {
            mListener.onStatusChange(STATUS_CLOSE);
        }
    }
}
