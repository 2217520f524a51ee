/*
 * Map card for foot and bike route results. onCreate inflates a layout holding a detail container
 * and a DefaultMapLayout; callers can then shift the map's bottom edge or fetch the container to
 * add their own content.
 */
package com.baidu.baidumaps.route.footbike.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.footbike.reroute.SearchNodeUtils;
import com.baidu.mapframework.scenefw.Card;

public class FootBikeBaseMapCard extends Card {

    private RelativeLayout detailMapLayout;
    private DefaultMapLayout mapLayout = null;

    public FootBikeBaseMapCard(Context context) {
        super(context);
    }

    public FootBikeBaseMapCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FootBikeBaseMapCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.route_result_foot_bike_detail_map_layout);
        detailMapLayout = (RelativeLayout) findViewById(R.id.rl_foot_bike_detail_map_layout);
        mapLayout = (DefaultMapLayout) findViewById(R.id.routr_result_map_layout);
    }

    /**
     * Must follow onCreate, since mapLayout is null before it. The dip value is converted to
     * pixels using the top activity and written as the map's bottom margin, which raises the map's
     * lower edge above any bottom panel.
     */
    public void setMapLayoutParams(final int bottomMargin) {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mapLayout.getLayoutParams();
        param.bottomMargin = DisplayUtil.dipToPx(bottomMargin, SearchNodeUtils.getTopActivity());
        mapLayout.setLayoutParams(param);
    }

    /**
     * Returns null until onCreate has run.
     */
    public RelativeLayout getRouteResultFootBikeDetailMap() {
        return detailMapLayout;
    }
}
