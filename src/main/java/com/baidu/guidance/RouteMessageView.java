package com.baidu.guidance;

import android.content.Context;
import android.widget.FrameLayout;

import com.baidu.walknavi.segmentbrowse.WRouteMessageModel;
import com.baidu.wnplatform.widget.AutoTextView;

/**
 * Shows the current route message (turn icon and text) in the bike guidance banner.
 */
public class RouteMessageView extends FrameLayout {
    private final int mStyle;
    private int mWidth;

    public RouteMessageView(Context context, WRouteMessageModel model, int width, int style) {
        super(context);
        mStyle = style;
        updateMessage(model, width);
    }

    public void updateMessage(WRouteMessageModel model, int width) {
        mWidth = width;
        removeAllViews();
        if (model != null) {
            addView(new AutoTextView(getContext(), model.getMessages(), model.getTurnIconId(), mStyle));
        }
    }
}
