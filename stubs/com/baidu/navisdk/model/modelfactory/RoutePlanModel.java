// Stand-in for the car-navigation SDK's route plan model; keeps the start node and navigation
// type handed to it.
package com.baidu.navisdk.model.modelfactory;

import android.content.Context;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class RoutePlanModel {
    private RoutePlanNode mStartNode = null;
    private int mEnNaviType = 0;

    /** A node of the planned route. */
    public static class RoutePlanNode {
        public GeoPoint mGeoPoint;
        public String mName;

        public String getName() {
            return mName;
        }
    }

    public RoutePlanNode getStartNode() {
        return mStartNode;
    }

    public void setStartNode(RoutePlanNode node) {
        mStartNode = node;
    }

    /** The start name, or "我的位置" when the start has none. */
    public String getStartName(Context context, boolean orMyLocation) {
        if (mStartNode != null && mStartNode.mName != null && mStartNode.mName.length() > 0) {
            return mStartNode.mName;
        }
        return orMyLocation ? "我的位置" : "";
    }

    public int getEnNaviType() {
        return mEnNaviType;
    }

    public void setEnNaviType(int type) {
        mEnNaviType = type;
    }
}
