/*
 * Hosts the map view for the car route result screen. onCreate inflates the layout and keeps the
 * RouteDefaultMapLayout, getMapLayout exposes it, and applyMapMargin pushes the map down by a
 * fixed top margin, so onCreate must run before either is useful.
 */
package com.baidu.baidumaps.route.car.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.mapview.RouteDefaultMapLayout;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.mapframework.scenefw.Card;

public class CarBaseMapCard extends Card {
    /**
     * Top margin in dip, converted to pixels in applyMapMargin; CarRouteState.mapTopMargin holds
     * the same value separately, so changing one does not change the other.
     */
    public static final int MAP_TOP_MARGIN = 130;
    /**
     * Stays null until onCreate runs, so getMapLayout returns null before then.
     */
    private RouteDefaultMapLayout mapLayout = null;

    public CarBaseMapCard(Context context) {
        super(context);
    }

    public CarBaseMapCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarBaseMapCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        setContentView(R.layout.route_result_detail_map_layout);
        mapLayout = (RouteDefaultMapLayout) findViewById(R.id.routr_result_map_layout);
    }

    public RouteDefaultMapLayout getMapLayout() {
        return mapLayout;
    }

    public void applyMapMargin() {
        // The -1 arguments are MATCH_PARENT for width and height, so the map still fills its
        // parent below the margin.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
        lp.setMargins(0, DisplayUtil.dipToPxDefault(MAP_TOP_MARGIN), 0, 0);
        // Called before onCreate this does nothing, because the map layout has not been found yet.
        if (mapLayout != null) {
            mapLayout.setLayoutParams(lp);
        }
    }
}
