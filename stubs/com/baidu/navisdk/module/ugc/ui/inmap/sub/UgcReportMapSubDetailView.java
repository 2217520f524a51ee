// Stand-in for the car-navigation SDK's road-event report form view: the kind's title, the map
// panel and pointer containers the page fills, a note and "提交".
package com.baidu.navisdk.module.ugc.ui.inmap.sub;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UgcReportMapSubDetailView {
    private final LinearLayout mParent;
    private final FrameLayout mPanelContainer;
    private final FrameLayout mFullScreenContainer;
    private final TextView mTitle;
    private final EditText mNote;
    private final TextView mSubmit;

    public UgcReportMapSubDetailView(Activity activity) {
        mParent = new LinearLayout(activity);
        mParent.setOrientation(LinearLayout.VERTICAL);
        mTitle = new TextView(activity);
        mParent.addView(mTitle);
        mPanelContainer = new FrameLayout(activity);
        mFullScreenContainer = new FrameLayout(activity);
        mParent.addView(mPanelContainer);
        mParent.addView(mFullScreenContainer);
        mNote = new EditText(activity);
        mNote.setHint("补充描述");
        mParent.addView(mNote);
        mSubmit = new TextView(activity);
        mSubmit.setText("提交");
        mParent.addView(mSubmit);
    }

    void setTitle(String title) {
        mTitle.setText(title);
    }

    String getNote() {
        return mNote.getText().toString();
    }

    void setOnSubmit(View.OnClickListener listener) {
        mSubmit.setOnClickListener(listener);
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
