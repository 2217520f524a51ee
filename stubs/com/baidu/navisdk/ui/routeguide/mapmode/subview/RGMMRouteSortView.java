// Stand-in for the car-navigation SDK's route-preference panel; shows/hides its container.
package com.baidu.navisdk.ui.routeguide.mapmode.subview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class RGMMRouteSortView {
    private final ViewGroup mContainer;
    private boolean mVisible = false;

    public RGMMRouteSortView(Context context, ViewGroup container, View bottomView, ViewGroup bottomContainer, int type) {
        mContainer = container;
    }

    public void show() {
        mVisible = true;
        if (mContainer != null) {
            mContainer.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        mVisible = false;
        if (mContainer != null) {
            mContainer.setVisibility(View.GONE);
        }
    }

    public boolean isVisibility() {
        return mVisible;
    }

    public void dispose() {
        hide();
    }
}
