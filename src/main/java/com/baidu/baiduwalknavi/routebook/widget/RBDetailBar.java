package com.baidu.baiduwalknavi.routebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baiduwalknavi.routebook.controller.RouteBookController;
import com.baidu.baiduwalknavi.routebook.k.RouteBookUtils;

/**
 * The summary bar of the route-book detail page: number of places, length and time, and the
 * climb figures when the route climbs.
 */
public class RBDetailBar extends LinearLayout {
    private RouteBookController mController;
    private TextView mSummary;
    private TextView mClimb;
    private int mNodeCount;
    private int mDistance;
    private int mTime;
    private boolean mEditMode = false;
    private boolean mPaused = false;

    public RBDetailBar(Context context) {
        this(context, null);
    }

    public RBDetailBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setController(RouteBookController controller) {
        mController = controller;
    }

    public void init(Context context) {
        if (mSummary == null) {
            mSummary = new TextView(context);
            mClimb = new TextView(context);
            mClimb.setVisibility(GONE);
            addView(mSummary);
            addView(mClimb);
        }
        updateText();
    }

    public void setNodeCount(int count) {
        mNodeCount = count;
        updateText();
    }

    public void setSummary(int distance, int time, int nodeCount) {
        mDistance = distance;
        mTime = time;
        mNodeCount = nodeCount;
        updateText();
    }

    public void setElevationInfo(int uphill, int downhill, int climb) {
        if (mClimb == null) {
            return;
        }
        boolean show = uphill != 0 || downhill != 0 || climb != 0;
        mClimb.setVisibility(show ? VISIBLE : GONE);
        mClimb.setText("上升" + uphill + "米  下降" + downhill + "米  累计爬升" + climb + "米");
    }

    public void setDetailVisible(boolean visible) {
        if (mClimb != null && !visible) {
            mClimb.setVisibility(GONE);
        }
    }

    private void updateText() {
        if (mSummary != null) {
            mSummary.setText(mNodeCount + "个地点  " + RouteBookUtils.formatDistance(mDistance)
                    + "  " + (mTime + 59) / 60 + "分钟");
        }
    }

    public void enterEditMode() {
        mEditMode = true;
    }

    public void exitEditMode() {
        mEditMode = false;
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    public void stop() {
        mPaused = true;
    }

    /** Back to the summary line alone; the book's totals stay as last set, to be shown again. */
    public void reset() {
        updateText();
        setDetailVisible(false);
    }
}
