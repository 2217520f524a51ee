// Stand-in for the car-navigation SDK's road-event report menu view: the title container and one
// row a kind of event; a row tapped is handed to the presenter.
package com.baidu.navisdk.module.ugc.ui.inmap.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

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

    /** One row a kind; tapping row i asks the presenter for that kind's report. */
    public void showKinds(String[] kinds) {
        for (int i = 0; i < kinds.length; i++) {
            final int position = i;
            TextView row = new TextView(mParent.getContext());
            row.setText(kinds[i]);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.onKindClick(position);
                    }
                }
            });
            mParent.addView(row);
        }
    }

    public ViewGroup getTitleContainer() {
        return mTitleContainer;
    }

    public View getParentView() {
        return mParent;
    }
}
