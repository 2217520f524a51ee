package com.baidu.baidumaps.route.bus.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.mapframework.widget.RouteCustomListView;

/**
 * The transit plan list of the bus result cards. It behaves like RouteCustomListView: pulling
 * down at the top of the list drags the whole card.
 */
public class RouteBusCustomListView extends RouteCustomListView {

    public RouteBusCustomListView(Context context) {
        super(context);
    }

    public RouteBusCustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RouteBusCustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
