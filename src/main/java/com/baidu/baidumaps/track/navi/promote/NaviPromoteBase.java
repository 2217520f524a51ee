/*
 * Base for navigation-result promotions. It holds the view, context, record and an event rank, and
 * compares that rank with the static PromoteBannerStatus.priorityRank to decide precedence.
 */
package com.baidu.baidumaps.track.navi.promote;

import android.content.Context;

import com.baidu.baidumaps.track.navi.NaviRecord;

abstract class NaviPromoteBase {
    protected TrackNaviResultPromoteView view;
    protected Context context;
    protected NaviRecord model;
    protected int eventRank;

    public NaviPromoteBase(TrackNaviResultPromoteView v, Context c, NaviRecord model) {
        this(v, c, model, 0);
    }

    public NaviPromoteBase(TrackNaviResultPromoteView v, Context c, NaviRecord model, int eventRank) {
        view = v;
        context = c;
        this.model = model;
        this.eventRank = eventRank;
    }

    void setEventRank(int rank) {
        eventRank = rank;
    }

    int getEventRank() {
        return eventRank;
    }

    /**
     * True only for a strictly higher rank. Equal ranks do not win; for example, 3 against 3 gives
     * false.
     */
    boolean isPriority() {
        return eventRank > PromoteBannerStatus.priorityRank;
    }

    void resetBannerShown() {
        PromoteBannerStatus.bannerShown = false;
    }

    void onShow() {
    }

    abstract void show();
}
