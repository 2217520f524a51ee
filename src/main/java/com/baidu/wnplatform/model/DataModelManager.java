/*
 * A module that lazily creates the route plan and route guide models, fills the plan model from
 * route results, and reads back total distance and time.
 */
package com.baidu.wnplatform.model;

import android.os.Bundle;

import com.baidu.walknavi.WModule;

public class DataModelManager extends WModule{

    private RoutePlanModel mRoutePlanDate;

    private RouteGuideModel mRouteGuideDate;

    @Override
    public void release() {
        // The next getter call builds fresh, empty models.
        mRoutePlanDate = null;
        mRouteGuideDate = null;
    }

    @Override
    public boolean ready() {
        return true;
    }

    public RoutePlanModel getRoutePlanDate() {
        if (mRoutePlanDate == null) {
            mRoutePlanDate = new RoutePlanModel();
        }
        return mRoutePlanDate;
    }

    public RouteGuideModel getRouteGuideDate() {
        if (mRouteGuideDate == null) {
            mRouteGuideDate = new RouteGuideModel();
        }
        return mRouteGuideDate;
    }

    /**
     * 解析算路结果
     */
    public void parseRoutePlanResult(Bundle bundle, int routePlanMode) {
        // A null bundle leaves the previous result in place, because nothing gets cleared.
        if (bundle != null) {
            getRoutePlanDate().parseRouteResult(bundle, routePlanMode);
        }
    }

    public int getTotalDistance() {
        return getRoutePlanDate().getTotalDistanceInt();
    }

    public int getTotalTime() {
        return getRoutePlanDate().getTotalTimeInt();
    }
}
