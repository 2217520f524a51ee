package com.baidu.wnplatform.routeguider;

import android.os.Message;

/**
 * Hears changes of the guidance state (off the route, re-planning, arrival, end).
 */
public interface IGuideSubStatusListener {
    void onRouteFarAway(Message msg);

    void onRoutePlanYawing(Message msg);

    void onReRouteComplete(Message msg);

    void onArriveDest(Message msg);

    void onIndoorEnd(Message msg);

    void onFinalEnd(Message msg);
}
