package com.baidu.baidumaps.route.bus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.bussearch.RetryCallback;
import com.baidu.mapframework.widget.RouteErrorView;

/**
 * Loading area inside a bus result card: a progress view while searching, an error view with a
 * retry button after a failure, or nothing. The statuses are those of BusLoadingCard.
 */
public class BMBusLoadingView extends FrameLayout {

    public static final int STATUS_LOADING = 0;
    public static final int STATUS_ERROR = 1;
    public static final int STATUS_HIDDEN = 4;

    private View progressView;
    private RouteErrorView errorView;
    private RetryCallback retryListener;

    public BMBusLoadingView(Context context) {
        this(context, null);
    }

    public BMBusLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.bus_loading_layout, this);
        progressView = rootView.findViewById(R.id.bus_loadprogress_cycle_normal);
        errorView = (RouteErrorView) rootView.findViewById(R.id.bus_error_view);
        // A click goes to the most recently set retry listener; with none set it does nothing.
        errorView.setRepeatButtonListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
        setStatues(STATUS_HIDDEN);
    }

    /**
     * Shows the progress (0) or the error (1) view, or hides the whole view (4). Other values
     * change nothing.
     */
    public void setStatues(int status) {
        switch (status) {
            case STATUS_LOADING:
                setVisibility(View.VISIBLE);
                progressView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                break;
            case STATUS_ERROR:
                setVisibility(View.VISIBLE);
                errorView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                break;
            case STATUS_HIDDEN:
                setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /** Replaces any earlier listener; null makes retry do nothing. */
    public void setOnclickListener(RetryCallback retryListener) {
        this.retryListener = retryListener;
    }
}
