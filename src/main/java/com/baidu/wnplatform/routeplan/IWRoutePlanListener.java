package com.baidu.wnplatform.routeplan;

/**
 * Hears how a walk/bike route calculation goes.
 */
public interface IWRoutePlanListener {
    void onRoutePlanStart();

    void onRoutePlanSuccess();

    void onRoutePlanFail(int errorCode);

    void onRoutePlanCanceled();

    void onRoutePlanYawingSuccess();

    void onRoutePlanYawingFail();
}
