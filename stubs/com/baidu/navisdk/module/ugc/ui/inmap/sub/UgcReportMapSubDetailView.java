// Stand-in for the car-navigation SDK's road-event report form view: empty containers.
package com.baidu.navisdk.module.ugc.ui.inmap.sub;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class UgcReportMapSubDetailView {
    private final LinearLayout mParent;
    private final FrameLayout mPanelContainer;
    private final FrameLayout mFullScreenContainer;

    public UgcReportMapSubDetailView(Activity activity) {
        mParent = new LinearLayout(activity);
        mPanelContainer = new FrameLayout(activity);
        mFullScreenContainer = new FrameLayout(activity);
        mParent.addView(mPanelContainer);
        mParent.addView(mFullScreenContainer);
    }

    public ViewGroup getMapComPanelContainer() {
        return mPanelContainer;
    }

    public ViewGroup getMapFullScreenContainer() {
        return mFullScreenContainer;
    }

    public View getParentView() {
        return mParent;
    }

    public boolean isSelectPointViewShowing() {
        return mFullScreenContainer.getChildCount() > 0;
    }
}
