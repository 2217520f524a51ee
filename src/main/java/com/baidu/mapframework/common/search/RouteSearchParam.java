package com.baidu.mapframework.common.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import android.text.TextUtils;

import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Parameters of a route search: start, end and via nodes, their cities, the map state, the
 * strategies and extra log data. A neighbour of CommonSearchParam built on RouteSearchNode.
 */
public class RouteSearchParam implements Parcelable, Serializable {
    public RouteSearchNode mStartNode = null;
    public RouteSearchNode mEndNode = null;
    public ArrayList<RouteSearchNode> mThroughNodes = null;
    /** Via points the route must pass, after the through nodes. */
    public ArrayList<RouteSearchNode> mViaNodes = null;

    public int mCurrentCityId = 0;
    public String mCurrentCityName = null;
    public int mStartCityId = 0;
    public String mStartCityName = null;
    public int mEndCityId = 0;
    public String mEndCityName = null;
    public int mThroughCityId = 0;
    public int mSuggestionType = 0;
    public MapBound mMapBound = null;
    public int mMapLevel = 16;
    public int mCarStrategy = 0;
    public RoutePlanByBusStrategy mBusStrategy = null;
    public int mCrossCityBusStrategy = 0;
    public int mCrossCityTrainNumStrategy = 0;
    public int mCrossCityBusType = 0;
    /** Travel date of an intercity bus search. */
    public String mCrossCityBusDate = null;
    public String mCrossCityBusStartTime = null;
    /** Tag of the search, e.g. the time it was made. */
    public String tag = null;
    /** Suggestion log data sent with the search. */
    public HashMap<String, Object> sugLog = null;

    public RouteSearchParam() {
        reInit();
    }

    /**
     * True when node is missing, or has neither a keyword nor a position.
     */
    public static boolean isNodeEmpty(RouteSearchNode node) {
        if (node == null) {
            return true;
        }
        boolean noPoint = node.pt == null || (node.pt.getIntX() == 0 && node.pt.getIntY() == 0);
        return TextUtils.isEmpty(node.keyword) && noPoint;
    }

    /**
     * Fresh nodes; city, bound and level of the map now.
     */
    public void reInit() {
        mStartNode = RouteSearchNode.newInstance();
        mThroughNodes = new ArrayList<RouteSearchNode>();
        mViaNodes = new ArrayList<RouteSearchNode>();
        mEndNode = RouteSearchNode.newInstance();

        mCurrentCityId = RouteSearchUtils2.getCurrentCityId();
        mCurrentCityName = null;
        mStartCityId = 0;
        mStartCityName = null;
        mEndCityId = 0;
        mEndCityName = null;
        mThroughCityId = 0;
        mSuggestionType = 0;
        mMapBound = RouteSearchUtils2.getMapBound();
        mMapLevel = RouteSearchUtils2.getMapZoomLevel();
        mCarStrategy = 0;
        mBusStrategy = null;
        mCrossCityBusStrategy = 0;
        mCrossCityTrainNumStrategy = 0;
        mCrossCityBusType = 0;
        mCrossCityBusDate = null;
        mCrossCityBusStartTime = null;
        tag = null;
        sugLog = null;
    }

    /**
     * Takes over the values of other (null re-initialises). Nodes and the bound are copied; point
     * objects are shared.
     */
    public void copy(RouteSearchParam other) {
        if (other == null) {
            reInit();
            return;
        }
        mStartNode = copyNode(other.mStartNode);
        mEndNode = copyNode(other.mEndNode);
        mThroughNodes = new ArrayList<RouteSearchNode>();
        if (other.mThroughNodes != null) {
            for (RouteSearchNode node : other.mThroughNodes) {
                mThroughNodes.add(copyNode(node));
            }
        }
        mViaNodes = new ArrayList<RouteSearchNode>();
        if (other.mViaNodes != null) {
            for (RouteSearchNode node : other.mViaNodes) {
                mViaNodes.add(copyNode(node));
            }
        }
        mCurrentCityId = other.mCurrentCityId;
        mCurrentCityName = other.mCurrentCityName;
        mStartCityId = other.mStartCityId;
        mStartCityName = other.mStartCityName;
        mEndCityId = other.mEndCityId;
        mEndCityName = other.mEndCityName;
        mThroughCityId = other.mThroughCityId;
        mSuggestionType = other.mSuggestionType;
        if (other.mMapBound != null) {
            mMapBound = new MapBound();
            if (other.mMapBound.leftBottomPt != null) {
                mMapBound.leftBottomPt = new Point(other.mMapBound.leftBottomPt);
            }
            if (other.mMapBound.rightTopPt != null) {
                mMapBound.rightTopPt = new Point(other.mMapBound.rightTopPt);
            }
        }
        mMapLevel = other.mMapLevel;
        mCarStrategy = other.mCarStrategy;
        mBusStrategy = other.mBusStrategy;
        mCrossCityBusStrategy = other.mCrossCityBusStrategy;
        mCrossCityTrainNumStrategy = other.mCrossCityTrainNumStrategy;
        mCrossCityBusType = other.mCrossCityBusType;
        mCrossCityBusDate = other.mCrossCityBusDate;
        mCrossCityBusStartTime = other.mCrossCityBusStartTime;
        tag = other.tag;
        sugLog = other.sugLog == null ? null : new HashMap<String, Object>(other.sugLog);
    }

    private static RouteSearchNode copyNode(RouteSearchNode src) {
        if (src == null) {
            return null;
        }
        RouteSearchNode node = new RouteSearchNode();
        node.sugInfo = src.sugInfo;
        node.keyword = src.keyword;
        node.type = src.type;
        node.uid = src.uid;
        node.pt = src.pt;
        node.mFrom = src.mFrom;
        node.cityID = src.cityID;
        node.buildingId = src.buildingId;
        node.floorId = src.floorId;
        node.extra = src.extra;
        node.rgcName = src.rgcName;
        node.bWanda = src.bWanda;
        node.subNodeType = src.subNodeType;
        node.treasureIconUrl = src.treasureIconUrl;
        node.mThroughType = src.mThroughType;
        return node;
    }

    /** A search parameter crosses a parcel whole, as its serialized form. */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<RouteSearchParam> CREATOR = new Creator<RouteSearchParam>() {
        @Override
        public RouteSearchParam createFromParcel(Parcel in) {
            return (RouteSearchParam) in.readSerializable();
        }

        @Override
        public RouteSearchParam[] newArray(int size) {
            return new RouteSearchParam[size];
        }
    };
}
