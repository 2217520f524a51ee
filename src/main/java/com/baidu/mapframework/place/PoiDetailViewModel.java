/*
 * Plain holder for a POI detail page's fragment and three of its views: the top view, its
 * top-right button and the bottom bar. It has no logic; each getter returns whatever the matching
 * setter last stored, or null before any set.
 */
package com.baidu.mapframework.place;

import android.view.View;

import com.baidu.mapframework.app.fpstack.BaseFragment;

public class PoiDetailViewModel {

    private BaseFragment baseFragment;
    private View bottomBarView;
    private View topView;
    private View topRightButton;

    public PoiDetailViewModel() {
    }

    public BaseFragment getBaseFragment() {
        return baseFragment;
    }

    public void setBaseFragment(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    public View getTopRightButton() {
        return topRightButton;
    }

    public void setTopRightButton(View topRightButton) {
        this.topRightButton = topRightButton;
    }

    public View getBottomBarView() {
        return bottomBarView;
    }

    public void setBottomBarView(View bottomBarView) {
        this.bottomBarView = bottomBarView;
    }

    public View getTopView() {
        return topView;
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }
}
