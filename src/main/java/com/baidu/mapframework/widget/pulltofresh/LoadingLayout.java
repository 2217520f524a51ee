package com.baidu.mapframework.widget.pulltofresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The strip shown above (or below) a list while it is pulled: a label and a progress wheel, with
 * texts for pulling, "release to refresh" and refreshing.
 */
public class LoadingLayout extends FrameLayout {
    protected final StateModeInfo.Mode mode;
    protected TextView labelView;
    protected ProgressBar progressBar;
    private CharSequence pullLabel = "下拉刷新";
    private CharSequence releaseLabel = "释放立即刷新";
    private CharSequence refreshingLabel = "正在刷新...";

    public LoadingLayout(Context context, StateModeInfo.Mode mode) {
        super(context);
        this.mode = mode;
        if (mode == StateModeInfo.Mode.PULL_UP_TO_REFRESH) {
            pullLabel = "上拉加载更多";
        }
    }

    /**
     * Builds the default content: a progress wheel and a label in a row.
     */
    protected void buildDefaultContent() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        if (mode == StateModeInfo.Mode.PULL_UP_TO_REFRESH) {
            row.setId(com.baidu.BaiduMap.R.id.pull_to_fresh_footer);
        }
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(getContext());
        progressBar.setVisibility(View.GONE);
        row.addView(progressBar, new LinearLayout.LayoutParams(pad * 2, pad * 2));
        labelView = new TextView(getContext());
        row.addView(labelView);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        reset();
    }

    public void setPullLabel(CharSequence label) {
        pullLabel = label;
    }

    public void setReleaseLabel(CharSequence label) {
        releaseLabel = label;
    }

    public void setRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
    }

    protected void setLabel(CharSequence text) {
        if (labelView != null) {
            labelView.setText(text);
        }
    }

    public void reset() {
        setLabel(pullLabel);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void pullToRefresh() {
        setLabel(pullLabel);
    }

    public void releaseToRefresh() {
        setLabel(releaseLabel);
    }

    public void refreshing() {
        setLabel(refreshingLabel);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
