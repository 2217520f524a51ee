package com.baidu.baidumaps.base.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view the map's H5 cards and pages are built on; subclasses listen to its scrolling.
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Screen y (px) where the visible part of this view starts; -1 until set. */
    private int topValue = -1;

    /** Activity hosting the page, for dialogs and pickers the page opens; may be null. */
    private Activity activity;

    /**
     * Records where the visible part of the view starts, e.g. when a card covers its upper
     * part; pages read it back through getTopValue.
     */
    public void setTopValue(int topValue) {
        this.topValue = topValue;
    }

    public int getTopValue() {
        return topValue;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
