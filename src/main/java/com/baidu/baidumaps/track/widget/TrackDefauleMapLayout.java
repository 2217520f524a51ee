package com.baidu.baidumaps.track.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.baidumaps.common.mapview.DefaultMapLayout;

/**
 * Map controls layer of the footprint map page: the default map layout, declared under its own
 * name in the page layout so the page can hide the controls it does not use.
 */
public class TrackDefauleMapLayout extends DefaultMapLayout {

    public TrackDefauleMapLayout(Context context) {
        super(context);
    }

    public TrackDefauleMapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrackDefauleMapLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
