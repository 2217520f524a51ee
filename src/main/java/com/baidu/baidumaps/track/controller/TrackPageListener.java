package com.baidu.baidumaps.track.controller;

/**
 * What a footprint map page asks of the presenter behind it: the visible map band changed, back
 * handling, entering the page, stepping to the next/previous record, stopping and releasing.
 */
public interface TrackPageListener {

    void onBoundsChanged(int topBoundDp, int bottomBoundDp);

    boolean canGoBack();

    boolean enterPage();

    void onStop();

    void next();

    void previous();

    void release();
}
