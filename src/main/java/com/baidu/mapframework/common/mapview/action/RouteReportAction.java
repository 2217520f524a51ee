/*
 * Fades the inherited action button in or out through MapAnimationUtils with a duration of 500,
 * and does nothing when actionBtn is null.
 */
package com.baidu.mapframework.common.mapview.action;

import android.view.View;

import com.baidu.baidumaps.base.util.MapAnimationUtils;
import com.baidu.mapframework.common.mapview.RouteActionCreator;

/**
 * 上报地点Action
 */
public class RouteReportAction extends RouteActionCreator {

    private static final int animDuration = 500;

    public RouteReportAction(View parentView, int viewId) {
        super(parentView, viewId);
    }

    public void alphaVisible(){
        if (actionBtn != null) {
            MapAnimationUtils.fadeIn(actionBtn, animDuration);
        }
    }

    public void alphaDisappear() {
        if (actionBtn != null) {
            MapAnimationUtils.fadeOut(actionBtn, animDuration);
        }
    }

}
