// Stand-in for the car-navigation SDK's road-event report menu view: empty containers.
package com.baidu.navisdk.module.ugc.ui.inmap.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class UgcReportMapMainView {
    private final LinearLayout mParent;
    private final FrameLayout mTitleContainer;
    private UgcReportMapMainPresenter mPresenter;

    public UgcReportMapMainView(Context context) {
        mParent = new LinearLayout(context);
        mParent.setOrientation(LinearLayout.VERTICAL);
        mTitleContainer = new FrameLayout(context);
        mParent.addView(mTitleContainer);
    }

    public void setPresenter(UgcReportMapMainPresenter presenter) {
        mPresenter = presenter;
    }

    public ViewGroup getTitleContainer() {
        return mTitleContainer;
    }

    public View getParentView() {
        return mParent;
    }
}
