package com.baidu.mapframework.widget.pulltofresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A loading strip for the end of a list, built from the given layout.
 */
public class CustormFootLoadingLayout extends LoadingLayout {

    public CustormFootLoadingLayout(Context context, int layoutRes) {
        super(context, StateModeInfo.Mode.PULL_UP_TO_REFRESH);
        View content = LayoutInflater.from(context).inflate(layoutRes, this, false);
        addView(content);
        labelView = HeaderLoadingLayout.findFirst(content, TextView.class);
        progressBar = HeaderLoadingLayout.findFirst(content, ProgressBar.class);
        reset();
    }
}
