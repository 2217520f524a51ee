/*
 * Holds a lazily inflated list footer that either shows a loading row, with an optional progress
 * bar and a message, or hides that row. setLoading and hideLoading do nothing until getView or
 * createView has inflated the view. isLoading records whether the progress bar was last shown.
 */
package com.baidu.baiduwalknavi.routebook.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;

/**
 * 列表底部的加载footer布局。
 */
public class RouteListFooter {
    private View view = null;
    private boolean isLoading = false;

    public View getView(Context context) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.routebook_list_footer, null, false);
        }
        return view;
    }

    /**
     * textRes is a string resource id. The row shows even when isShowProgress is false, and then
     * it holds only the text.
     */
    public void setLoading(int textRes, boolean isShowProgress) {
        if (view != null) {
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.loading_layout);
            layout.setVisibility(View.VISIBLE);

            View progress = layout.findViewById(R.id.loading_bar);
            progress.setVisibility(isShowProgress ? View.VISIBLE : View.GONE);

            TextView textView = (TextView) layout.findViewById(R.id.loading_textview);
            textView.setText(textRes);
            isLoading = isShowProgress;
        }
    }

    /** The footer view, made on first call (same as getView). */
    public View createView(Context context) {
        return getView(context);
    }

    /** Back to the idle footer. */
    public void reset() {
        hideLoading();
    }

    public void hideLoading() {
        if (view != null) {
            view.findViewById(R.id.loading_layout).setVisibility(View.GONE);
            isLoading = false;
        }
    }

}
