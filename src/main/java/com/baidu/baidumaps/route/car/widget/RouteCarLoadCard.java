/*
 * A RelativeLayout card that inflates the car_navi_card_load layout into itself and switches
 * between a "planning started" panel and a "plan result" panel. The choice is driven by one of
 * three state constants passed to setLoadState. While loading, the start panel also swallows
 * clicks through setMapClickable.
 */
package com.baidu.baidumaps.route.car.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;

public class RouteCarLoadCard extends RelativeLayout {

    private RelativeLayout planStartLayout = null;
    private RelativeLayout planResultLayout = null;

    /**
     * The only values setLoadState reacts to. Any other value leaves the visibility unchanged.
     */
    public static final int STATE_LOADING = 1;
    public static final int STATE_HIDDEN = 2;
    public static final int STATE_RESULT = 3;

    private View cardRoot = null;

    public RouteCarLoadCard(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {

        // Because this card is passed as the root and attached, inflate returns the card itself,
        // so cardRoot is this and the two panels are found among its children.
        cardRoot = LayoutInflater.from(context).inflate(R.layout.car_navi_card_load, this);
        if (null != cardRoot) {
            planStartLayout = (RelativeLayout) cardRoot.findViewById(R.id.load_plan_start);
            planResultLayout = (RelativeLayout) cardRoot.findViewById(R.id.load_plan_result);
        }
    }

    /**
     * For LOADING, the card and the start panel are shown, the result panel is gone and clicks are
     * blocked. For RESULT, only the result panel is shown. For HIDDEN, the whole card is gone. The
     * two panels are never visible together.
     */
    public void setLoadState(int loadState) {

        if (loadState == STATE_LOADING) {
            setVisibility(VISIBLE);
            if (null != planStartLayout) {
                planStartLayout.setVisibility(VISIBLE);
            }
            if (null != planResultLayout) {
                planResultLayout.setVisibility(GONE);
            }
            setMapClickable(false);
        } else if (loadState == STATE_RESULT) {
            setVisibility(VISIBLE);
            if (null != planStartLayout) {
                planStartLayout.setVisibility(GONE);
            }
            if (null != planResultLayout) {
                planResultLayout.setVisibility(VISIBLE);
            }
            setMapClickable(true);
        } else if (loadState == STATE_HIDDEN) {
            setVisibility(GONE);
            if (null != planStartLayout) {
                planStartLayout.setVisibility(GONE);
            }
            if (null != planResultLayout) {
                planResultLayout.setVisibility(GONE);
            }
            setMapClickable(true);
        }
    }

    /**
     * false installs a no-op listener so taps on the start panel are consumed there while a route
     * is loading. true removes that listener again.
     */
    private void setMapClickable(boolean flag) {

        if (null != planStartLayout) {
            if (!flag) {
                planStartLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else {
                planStartLayout.setOnClickListener(null);
            }
        }
    }
}
