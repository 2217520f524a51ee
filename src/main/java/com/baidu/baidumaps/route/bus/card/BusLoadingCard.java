/*
 * A bottom card that shows either a progress view or an error view with a retry button, or hides
 * itself. onCreate inflates the layout, wires the retry button and starts hidden. Callers then
 * drive the card through setStatues, and a retry tap goes to the callback last given to
 * setOnclickListener.
 */
package com.baidu.baidumaps.route.bus.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.bussearch.RetryCallback;
import com.baidu.mapframework.common.card.RouteBottomBaseCard;
import com.baidu.mapframework.widget.RouteErrorView;

public class BusLoadingCard extends RouteBottomBaseCard {

    private View rootView;
    private View progressView;
    private RouteErrorView errorView;
    /**
     * May be null, in which case tapping retry does nothing.
     */
    private RetryCallback retryListener;

    public static final int STATUS_LOADING = 0;
    public static final int STATUS_ERROR = 1;
    public static final int STATUS_HIDDEN = 4;

    public BusLoadingCard(Context context) {
        super(context);
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Inflating with this card as the root attaches the layout to the card, so the lookups
        // below find its children.
        rootView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.bus_loading_layout, this);
        progressView = rootView.findViewById(R.id.bus_loadprogress_cycle_normal);
        errorView = (RouteErrorView) rootView.findViewById(R.id.bus_error_view);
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

    public void setStatues(int status) {
        switch (status){
            case STATUS_LOADING:{
                setVisibility(View.VISIBLE);
                progressView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                break;
            }
            case STATUS_ERROR:{
                setVisibility(View.VISIBLE);
                errorView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                break;
            }
            // Only the card is hidden; each child keeps the visibility the last loading or error
            // state gave it.
            case STATUS_HIDDEN:{
                setVisibility(View.GONE);
                break;
            }
            // Unknown values leave every visibility unchanged.
            default:{
                break;
            }
        }

    }

    /**
     * Replaces any earlier callback, since only one is kept.
     */
    public void setOnclickListener(RetryCallback retryListener){
        this.retryListener = retryListener;
    }
}
