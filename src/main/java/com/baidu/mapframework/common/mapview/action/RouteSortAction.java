/*
 * Shows and hides the inherited action button together with a sort layout found in the parent
 * view, gated on RGRouteSortController's mIsRouteSortOpen flag. When the flag is off, alphaVisible
 * and setIconVisible force both views to GONE; when it is on, they fade in or follow the requested
 * visibility. alphaDisappear and onStateDestroy hide immediately whatever the flag says.
 * setClickable makes exactly one of the two views clickable.
 */
package com.baidu.mapframework.common.mapview.action;

import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.util.MapAnimationUtils;
import com.baidu.mapframework.common.mapview.RouteActionCreator;
import com.baidu.navisdk.ui.routeguide.control.RGRouteSortController;

/**
 * 导航面板的排序按钮Action
 */

public class RouteSortAction extends RouteActionCreator {

    private static final int animDuration = 500;

    /**
     * Null when parentView is null or has no such child; each method then leaves it alone.
     */
    private View sortLayout = null;

    public RouteSortAction(View parentView, int viewId) {
        super(parentView, viewId);
        if (parentView != null) {
            sortLayout = parentView.findViewById(R.id.route_sort_layout);
        }
    }

    /**
     * Needs both views; with the flag off it hides them instead of fading them in.
     */
    public void alphaVisible(){
        if (actionBtn != null && sortLayout != null) {
            if (RGRouteSortController.getInstance().mIsRouteSortOpen) {
                MapAnimationUtils.fadeIn(actionBtn, animDuration);
                MapAnimationUtils.fadeIn(sortLayout, animDuration);
            } else {
                actionBtn.setVisibility(View.GONE);
                sortLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides at once without a fade, each view checked separately.
     */
    public void alphaDisappear() {
        if (actionBtn != null) {
            actionBtn.setVisibility(View.GONE);
        }
        if (sortLayout != null) {
            sortLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStateDestroy() {
        super.onStateDestroy();
        if (sortLayout != null) {
            sortLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setIconVisible(boolean visible){
        if (RGRouteSortController.getInstance().mIsRouteSortOpen) {
            super.setIconVisible(visible);
            if (sortLayout != null) {
                sortLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
                if (visible) {
                    // Restores full opacity when the layout is shown directly rather than faded
                    // in.
                    sortLayout.setAlpha(1.0f);
                }
            }
        } else {
            super.setIconVisible(false);
            if (sortLayout != null) {
                sortLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * true makes the button clickable and the layout not; false makes the layout clickable and the
     * button not.
     */
    public void setClickable(boolean isClickable) {
        if (actionBtn != null && sortLayout != null) {
            if (isClickable) {
                sortLayout.setClickable(false);
                actionBtn.setClickable(true);
            } else {
                sortLayout.setClickable(true);
                actionBtn.setClickable(false);
            }
        }
    }

}
