/*
 * A debug panel that inflates the debug settings layout into itself and exposes two text views,
 * for the page name and the speed, for callers to fill.
 */
package com.baidu.mapframework.app.fpstack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;

/**
 * <p>对于地图相关的调试View</p>
 */
class DebugView extends LinearLayout {

    /**
     * 显示当前页面的名字
     */
    public TextView showPageNameView;

    /**
     * 显示当前页面的速度
     **/
    public TextView showPageVelocityView;

    public DebugView(Context context) {
        super(context);
        initViews();
    }

    public DebugView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Both constructors call this. Inflating with this view as root attaches the layout, so
     * lookups search the inflated tree and give null for an absent id.
     */
    private void initViews() {
        View pageView = LayoutInflater.from(getContext()).inflate(R.layout.debug_setting, this);
        showPageNameView = (TextView) pageView.findViewById(R.id.show_page_name);
        showPageVelocityView = (TextView) pageView.findViewById(R.id.show_page_velocity);
    }

}
