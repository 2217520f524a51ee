/*
 * Screen-layer card for foot and bike result details; it inflates its layout in onCreate and
 * exposes the bottom container so other code can place views in it.
 */
package com.baidu.baidumaps.route.footbike.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.scenefw.Card;
import com.baidu.mapframework.widget.PageScrollStatus;

public class FootBikeScreenCard extends Card {

    /**
     * Static, so one value is shared by every instance; it starts as NULL and nothing in this
     * class changes it.
     */
    public static PageScrollStatus scrollStatus = PageScrollStatus.NULL;
    private LinearLayout bottomViewLayout;

    public FootBikeScreenCard(Context context) {
        super(context);
    }

    public FootBikeScreenCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FootBikeScreenCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.foot_bike_result_detail_screen_layout);
        bottomViewLayout = (LinearLayout) findViewById(R.id.bottom_view);
    }

    /**
     * Returns null until onCreate has run.
     */
    public LinearLayout getBottomViewLayout() {
        return bottomViewLayout;
    }
}
