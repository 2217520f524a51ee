/*
 * Routes a finished navigation record by mode to a handler. For the car, custom and walk modes
 * alike, that handler only asks the PromoteCallback to log a banner show. setListener must be
 * called before dispatch, and click listeners are passed straight to the wrapped view.
 */
package com.baidu.baidumaps.track.navi.promote;

import android.content.Context;
import android.view.View;

import com.baidu.baidumaps.track.navi.NaviRecord;

public class PromoteController {

    public interface PromoteCallback {
        void logBannerEvent(boolean isClick);
    }

    private static NaviPromoteBase sharedPromote = null;

    private PromoteCallback listener;
    private TrackNaviResultPromoteView view;

    public PromoteController(TrackNaviResultPromoteView view) {
        this.view = view;
    }

    /**
     * Modes other than CAR, CUSTOM and WALK are ignored and log nothing.
     */
    public void dispatch(NaviRecord model, Context context) {
        switch (model.naviMode) {
            case CAR:
                onCarPromote(model, context);
                break;
            case CUSTOM:
                onCustomPromote(model, context);
                break;
            case WALK:
                onWalkPromote(model, context);
                break;
            default:
                break;
        }
    }

    public void onCarPromote(NaviRecord model, Context context) {
        listener.logBannerEvent(false);
    }

    /**
     * Empty body, as is onStop.
     */
    public void onStart() {

    }

    public void setClickListener(View.OnClickListener clickListener) {
        view.setOnClickListener(clickListener);
    }

    public void onStop() {

    }

    public void setListener(PromoteCallback callback) {
        listener = callback;
    }

    private void onCustomPromote(NaviRecord model, Context context) {
        listener.logBannerEvent(false);
    }

    private void onWalkPromote(NaviRecord model, Context context) {
        listener.logBannerEvent(false);
    }
}
