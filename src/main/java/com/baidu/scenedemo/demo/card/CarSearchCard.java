/*
 * Bottom card that shows the start and end keywords of a route search parameter supplied by
 * another card. onCreate inflates the layout and finds the text view. setRouteParam subscribes to
 * a Var and rewrites that text for each non-null value. setRouteParam has to be called after
 * onCreate, because the callback writes into routeParamView.
 */
package com.baidu.scenedemo.demo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.common.card.RouteBottomBaseCard;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.scenefw.SceneLog;
import com.baidu.mapframework.scenefw.binding.Var;

/**
 * 地步卡片
 */

public class CarSearchCard extends RouteBottomBaseCard {

    public CarSearchCard(Context context) {
        super(context);
    }

    public CarSearchCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarSearchCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }


    private TextView routeParamView;

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.scene_demo_card_car_search);
        routeParamView = (TextView) findViewById(R.id.route_param);
    }

    public Var<RouteSearchParam> getRouteParam() {
        return null;
    }

    /**
     * A null Var is ignored, and nothing is subscribed.
     */
    public void setRouteParam(Var<RouteSearchParam> routeParam) {
        if (routeParam != null) {
            routeParam.subscribe(new Var.ValueCallback<RouteSearchParam>() {
                @Override
                public void onValue(RouteSearchParam routeSearchParam) {
                    SceneLog.warn("CarSearchCard routeParam onValue: " + routeSearchParam);

                    // Null values are skipped, but mStartNode and mEndNode are dereferenced
                    // without checks.
                    if(routeSearchParam!=null){
                        // With start keyword A and end keyword B, the text ends with "A %%% B".
                        routeParamView.setText("底部面板，接受到上面同步的数据 " +
                                routeSearchParam.mStartNode.keyword + " %%% " +
                                routeSearchParam.mEndNode.keyword
                        );
                    }
                }
            });
        }
    }
}
